/*
 * Holds the timeline state in static fields and paints four tracks, a time axis, marker brackets
 * and the cursor from it. That state is the visible window secondsleft to secondsright, the
 * cursor, the markers, and the active and muted tracks. Pixel x maps linearly to time across the
 * 920 px view, and drawing uses the same mapping in reverse. Zoom steps through fixed levels, and
 * scrolling and zooming in clamp the cursor to the window. Each paint with both markers placed
 * enables the editing menu items, which deselect turns off again.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.text.DecimalFormat;

// The sequence view GUI component, which makes up the lion's share of the graphical interface.
class SequenceView {	
	public static final int SV_X = 6;
	public static final int SV_Y = 32;
	public static final int SV_W = 920;
	public static final int SV_H = 640;

	/**
	 * Four tracks of 160 px fill the 640 px view height.
	 */
	public static final int TRACK_HEIGHT = 160;
	
	public static double cursor = 0.0; // Holds the time where the cursor is position (ie the time displayed by the vertical red cursor line)

	public static int activetrack = 1; // Indicates the currently active track
	
	/**
	 * Indexed by track number minus one, for tracks 1 to 4.
	 */
	public static boolean[] muted = new boolean[4]; // Indicates which of the tracks are muted

	public static double secondsleft = 0.0;
	public static double secondsright = 120.0;
	// Current range displayed as relative start and endtime.
	
	public static double leftmarker = -1.0;
	/**
	 * A negative marker means none is placed; paint and the select tool test for this.
	 */
	public static double rightmarker = -1.0;
	
	/**
	 * Takes the values 1, 2, 6, 12, 60, 120, 240 and 1200, each equal to 120 divided by the window
	 * width in seconds, e.g. 6 for a 20 s window.
	 */
	int zoom = 1;	
	
	// Unmutes all tracks
	SequenceView() {
		// The array is static, so building another view also unmutes the tracks seen by every
		// other one.
		for (int i = 0; i < muted.length; i++) {
			muted[i] = false;
		}
	}
	
	// When user clicks in the sequence view, cursor position is set
	public void cursormoveclick(int x) {
		x -= SV_X;
		// With a 0 to 120 s window, x 466 becomes 460/920 of the width, which is 60 s. Clicks left
		// of SV_X give times before secondsleft.
		cursor = secondsleft + x/(double)SV_W*(secondsright-secondsleft);
	}
	
	// deselects, disables copy, cut items and markers
	public void deselect() {
		rightmarker = -1.0;
		leftmarker = -1.0;
		WaveEdit.copyitem.setEnabled(false);
		WaveEdit.cutitem.setEnabled(false);
		
		WaveEdit.amplifyitem.setEnabled(false);
		WaveEdit.BPitem.setEnabled(false);
		WaveEdit.chebychevitem.setEnabled(false);
		WaveEdit.HPitem.setEnabled(false);
		
		WaveEdit.HSitem.setEnabled(false);
		WaveEdit.lowpassitem.setEnabled(false);
		WaveEdit.LSitem.setEnabled(false);
		WaveEdit.NFitem.setEnabled(false);
		
		WaveEdit.PBitem.setEnabled(false);
		WaveEdit.FTFilterItem.setEnabled(false);
		WaveEdit.DFFilterItem.setEnabled(false);
		WaveEdit.TimeStretchItem.setEnabled(false);
		
	}
	
	public void scrollleft() {
		double delta = 0.0;
		// The step is a set amount per zoom level, such as 30 s of a 120 s window at zoom 1,
		// capped by secondsleft so the window never starts before 0.
		switch (zoom) {
		case 1:
			delta = Math.min(secondsleft, 30.0);
			break;
		case 2:
			delta = Math.min(secondsleft, 10.0);
			break;
		case 6:
			delta = Math.min(secondsleft, 5.0);
			break;
		case 12:
			delta = Math.min(secondsleft, 1.0);
			break;
		case 60:
			delta = Math.min(secondsleft, 1.0);
			break;
		case 120:
			delta = Math.min(secondsleft, 0.5);
			break;
		case 240:
			delta = Math.min(secondsleft, 0.25);
			break;
		case 1200:
			delta = Math.min(secondsleft, 0.1);
			break;
		}
		
		secondsleft -= delta;
		secondsright -= delta;
		
		// Moving left can only push the right edge below the cursor.
		if (cursor > secondsright) {
			cursor = secondsright;
		}
	}

	public void scrollright() {
		double delta = 0.0;
		// Same steps as scrollleft, but no cap applies when moving right.
		switch (zoom) {
		case 1:
			delta = 30.0;
			break;
		case 2:
			delta = 10.0;
			break;
		case 6:
			delta = 5.0;
			break;
		case 12:
			delta = 1.0;
			break;
		case 60:
			delta = 1.0;
			break;
		case 120:
			delta = 0.5;
			break;
		case 240:
			delta = 0.25;
			break;
		case 1200:
			delta = 0.1;
			break;
		}
		
		secondsleft += delta;
		secondsright += delta;
		
		// Moving right can only leave the cursor behind the left edge.
		if (cursor < secondsleft) {
			cursor = secondsleft;
		}
	}
	
	// Performs the zoom in action
	public void zoomin() {
		double delta = 0.0;
		// Each level trims delta from both ends, keeping the centre: 0 to 120 s at zoom 1 becomes
		// 30 to 90 s at zoom 2. At zoom 1200 no case matches, delta stays 0 and nothing changes.
		switch (zoom) {
		case 1:
			delta = 30.0;
			zoom = 2;
			break;
		case 2:
			delta = 20.0;
			zoom = 6;
			break;
		case 6:
			delta = 5.0;
			zoom = 12;
			break;
		case 12:
			delta = 4.0;
			zoom = 60;
			break;
		case 60:
			delta = 0.5;
			zoom = 120;
			break;
		case 120:
			delta = 0.25;
			zoom = 240;
			break;
		case 240:
			delta = 0.2;
			zoom = 1200;
			break;
		}
		
		secondsleft += delta;
		secondsright -= delta;
		
		// The window shrank on both sides, so both edges are checked.
		if (cursor < secondsleft) {
			cursor = secondsleft;
		}
		
		if (cursor > secondsright) {
			cursor = secondsright;
		}
	}
	
	// Performs the zoom out action
	public void zoomout() {
		double delta = 0.0;
		// Each case undoes the matching zoomin step; at zoom 1 nothing matches and the window
		// stays as it is.
		switch (zoom) {
		case 2:
			delta = 30.0;
			zoom = 1;
			break;
		case 6:
			delta = 20.0;
			zoom = 2;
			break;
		case 12:
			delta = 5.0;
			zoom = 6;
			break;
		case 60:
			delta = 4.0;
			zoom = 12;
			break;
		case 120:
			delta = 0.5;
			zoom = 60;
			break;
		case 240:
			delta = 0.25;
			zoom = 120;
			break;
		case 1200:
			delta = 0.2;
			zoom = 240;
			break;
		}
			
		// If the left edge would fall below 0, the window is pinned at 0 and the shortfall is
		// added on the right, so the width still grows by twice delta: 3 to 13 s with delta 5
		// becomes 0 to 20 s.
		if (secondsleft < delta) {
			secondsright += delta + (delta-secondsleft);
			secondsleft = 0;
		}
		else {
			secondsleft -= delta;
			secondsright += delta;
		}
	}
	
	// paints the seq view properly: background, tracks, number axis, marker box
	public void paint(Graphics g) {
		g.setColor(Color.WHITE);
		g.fillRect( SV_X,SV_Y,SV_W,SV_H);
		
		double width = secondsright-secondsleft;
		
		g.setColor( Color.GRAY);
		g.drawLine(SV_X,SV_Y+TRACK_HEIGHT,SV_X+SV_W,SV_Y+TRACK_HEIGHT);
		g.drawLine(SV_X,SV_Y+2*TRACK_HEIGHT,SV_X+SV_W,SV_Y+2*TRACK_HEIGHT);
		g.drawLine(SV_X,SV_Y+3*TRACK_HEIGHT,SV_X+SV_W,SV_Y+3*TRACK_HEIGHT);
		
		g.setColor( Color.LIGHT_GRAY);
		
		// The active track keeps the white background, and the other tracks are shaded.
		if (SequenceView.activetrack != 1)
			g.fillRect( SV_X,SV_Y+1, SV_W, TRACK_HEIGHT-2);
		if (SequenceView.activetrack != 2)
			g.fillRect( SV_X,SV_Y+1+TRACK_HEIGHT, SV_W, TRACK_HEIGHT-2);
		if (SequenceView.activetrack != 3)
			g.fillRect( SV_X,SV_Y+1+2*TRACK_HEIGHT, SV_W, TRACK_HEIGHT-2);
		if (SequenceView.activetrack != 4)
			g.fillRect( SV_X,SV_Y+1+3*TRACK_HEIGHT, SV_W, TRACK_HEIGHT-2);
		
		g.setColor( Color.BLACK);
		
		// Formatting rounds to two decimals, and parsing back yields a Long for whole values, so
		// 24.0 prints as 24 and 24.456 as 24.46.
		DecimalFormat df = new DecimalFormat("####.##");
		try {
			// Labels and ticks sit every 184 px, a fifth of SV_W, from 6 to 926, each showing the
			// time at that fifth of the window.
			g.drawString(""+(df.parse(df.format(secondsleft))),  6,24);
			g.drawString(""+(df.parse(df.format(secondsleft+width/5.0))),  190, 24);
			g.drawString(""+(df.parse(df.format(secondsleft+2*width/5.0))),  374, 24);
			g.drawString(""+(df.parse(df.format(secondsleft+3*width/5.0))),  558, 24);
			g.drawString(""+(df.parse(df.format(secondsleft+4*width/5.0))),  742, 24);
			g.drawString(""+(df.parse(df.format(secondsright))),  906, 24);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		g.drawLine(6,29,6,32);
		g.drawLine(190,29,190,32);
		g.drawLine(374,29,374,32);
		g.drawLine(558,29,558,32);
		g.drawLine(742,29,742,32);
		g.drawLine(926,29,926,32);
		// Set before the visibility checks below, so the region fill can still clamp the positions
		// of off-screen markers.
		int leftmarkerx = 0;
		int rightmarkerx = 0;
		
		// Brackets span only the active track, inset 2 px at top and bottom.
		int hiy = SV_Y+(activetrack-1)*TRACK_HEIGHT+2;
		int lowy = hiy+TRACK_HEIGHT-4;
		
		if (SequenceView.leftmarker >= 0.0) {
			double secondsfromleft = SequenceView.leftmarker-secondsleft;
			// Uses the same mapping as paintcursor; the bracket is drawn only when it lands inside
			// the view.
			leftmarkerx = SV_X + (int)(SV_W*secondsfromleft/width);
			if (leftmarkerx >= SV_X && leftmarkerx < (SV_X+SV_W)) {
				g.drawLine(leftmarkerx,hiy,leftmarkerx,lowy);
				g.drawLine(leftmarkerx,hiy,leftmarkerx+5,hiy);
				g.drawLine(leftmarkerx,lowy,leftmarkerx+5,lowy);
			}
		}
		
		if (SequenceView.rightmarker >= 0.0) {
			double secondsfromleft = SequenceView.rightmarker-secondsleft;
			rightmarkerx = SV_X + (int)(SV_W*secondsfromleft/width);
			if (rightmarkerx >= SV_X && rightmarkerx < (SV_X+SV_W)) {
				g.drawLine(rightmarkerx,hiy,rightmarkerx,lowy);
				g.drawLine(rightmarkerx,hiy,rightmarkerx-5,hiy);
				g.drawLine(rightmarkerx,lowy,rightmarkerx-5,lowy);
			}
		}
		
		// Runs on every repaint, so with both markers placed the items below are enabled again
		// each time.
		if (leftmarker >= 0.0 && rightmarker >= 0.0) { // both markers placed => mark region in track.
			g.setColor(Color.CYAN);
			// Off-screen marker positions are clamped to the view edges, so the cyan fill covers
			// only the visible part.
			leftmarkerx = Math.max(leftmarkerx, SV_X);
			leftmarkerx = Math.min(leftmarkerx, 926); // constrain to active region
			
			rightmarkerx = Math.max(rightmarkerx, 0);
			rightmarkerx = Math.min(rightmarkerx, 926);
			
			g.fillRect(leftmarkerx+1,hiy+1,rightmarkerx-leftmarkerx-2,lowy-hiy-1);
			
			// A Seq. has to be a valid marked selection to enable the following manipulations
			WaveEdit.copyitem.setEnabled(true);
			WaveEdit.cutitem.setEnabled(true);
			
			WaveEdit.amplifyitem.setEnabled(true);
			WaveEdit.BPitem.setEnabled(true);
			WaveEdit.chebychevitem.setEnabled(true);
			WaveEdit.HPitem.setEnabled(true);
			
			WaveEdit.HSitem.setEnabled(true);
			WaveEdit.lowpassitem.setEnabled(true);
			WaveEdit.LSitem.setEnabled(true);
			
			WaveEdit.NFitem.setEnabled(true);
			WaveEdit.PBitem.setEnabled(true);
			WaveEdit.DFFilterItem.setEnabled(true);
			WaveEdit.FTFilterItem.setEnabled(true);
			
			WaveEdit.TimeStretchItem.setEnabled(true);
		}
	}
	
	// paints seq view's cursor (red vertical line)
	public void paintcursor(Graphics g) {
		g.setColor( Color.RED);
		
		double width = secondsright-secondsleft;
		
		double secondsfromleft = SequenceView.cursor-secondsleft;
		// A cursor outside the visible window is not drawn.
		int cursorx = SV_X + (int)(SV_W*secondsfromleft/width);
		
		if (cursorx >= SV_X && cursorx < (SV_X+SV_W)) {
			g.drawLine(cursorx,SV_Y,cursorx,SV_Y+SV_H);
		}
	}
}
