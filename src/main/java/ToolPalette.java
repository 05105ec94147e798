/*
 * Draws a fixed-position control panel (a two-column, three-row tool grid, zoom and scroll
 * buttons, a deselect button, play controls and four track rows) and routes mouse input for it.
 * sendMousePressed sets one highlight flag and sendMouseReleased clears them all, each reporting
 * whether paint must run again. click maps a point to a hit code or switches the active tool. The
 * six tools are built once and held in an array indexed by the tool id constants. Track shading
 * and mute icons are read from SequenceView's static activetrack and muted state.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.JPanel;

public class ToolPalette {

	/**
	 * Sizes the tools array; each tool id below must be less than this.
	 */
	final int NUMTOOLS = 6;

	/**
	 * Tool ids double as indexes into tools and as the cases in paint's highlight switch.
	 */
	public static final int MOVE_TOOL = 0;
	public static final int SELECT_TOOL = 1;
	public static final int LEFT_MARKER = 2;
	public static final int RIGHT_MARKER = 3;
	public static final int SPLIT_TOOL = 4;
	public static final int ZOOM_TOOL = 5;

	/**
	 * Top-left of the tool grid; click treats each cell as PLTBTNSIZE square, so the select cell
	 * is x 950..977, y 40..67.
	 */
	public final int TP_X = 950;
	public final int TP_Y = 40;

	final int PLUS_X = 935;
	final int MINUS_X = 995;
	final int PLUS_Y = 570;
	final int MINUS_Y = 570;
	final int LEFT_X = 935;
	final int LEFT_Y = 530;
	final int RIGHT_X = 995;
	final int RIGHT_Y = 530;

	/**
	 * Row i starts at TR_Y + i*(TR_RECTH+TR_SPACING), so rows are 22 pixels apart and row 2 starts
	 * at y 294.
	 */
	final int TR_X = 940;
	final int TR_Y = 250;
	final int TR_RECTW = 80;
	final int TR_RECTH = 20;
	final int TR_SPACING = 2;

	/**
	 * A click in a track row at or right of this x toggles mute instead of selecting the track.
	 */
	final int TR_MUTE_X = 1001;

	final int DESELECT_X = 935;
	final int DESELECT_Y = 200;
	final int DESELECT_W = 80;
	final int DESELECT_H = 25;

	/**
	 * Rewind covers the first PLAYBTN_W pixels and play the next PLAYBTN_W, in drawing,
	 * highlighting and hit tests alike.
	 */
	final int PLAYTOOLS_X = 50;
	final int PLAYTOOLS_Y = 680;
	final int PLAYBTN_W = 54;
	final int PLAYBTN_H = 27;

	/**
	 * Set by sendMousePressed, cleared by sendMouseReleased, and drawn by paint as red outlines
	 * while set.
	 */
	boolean hl_left = false;
	boolean hl_right = false;
	boolean hl_plus = false;
	boolean hl_minus = false;
	boolean hl_deselect = false;
	boolean hl_rewind = false;
	boolean hl_play = false;

	/**
	 * Codes returned by click; the track codes run in track order.
	 */
	public static final int HIT_NONE = 0;
	public final static int HIT_PLUS = 1;
	public final static int HIT_MINUS = 2;
	public final static int HIT_LEFT = 3;
	public final static int HIT_RIGHT = 4;
	public final static int TRACK_SEL_1 = 5;
	public final static int TRACK_SEL_2 = 6;
	public final static int TRACK_SEL_3 = 7;
	public final static int TRACK_SEL_4 = 8;
	public final static int TRACK_TOGGLEMUTE_1 = 9;
	public final static int TRACK_TOGGLEMUTE_2 = 10;
	public final static int TRACK_TOGGLEMUTE_3 = 11;
	public final static int TRACK_TOGGLEMUTE_4 = 12;
	public final static int HIT_DESELECT = 13;
	public final static int HIT_REWIND = 14;
	public final static int HIT_PLAY = 15;

	final int PLTBTNSIZE = 27; // dimensions of pallet buttons
	final int NAVBTNSIZE = 20; // dimensions of navigation (track/plus/minus) buttons

	Color skincolor = new Color(140,192,255);

	// images
	Image paletteimg;
	Image plusimg;
	Image minusimg;
	Image leftimg;
	Image rightimg;
	Image mutedimg;
	Image notmutedimg;
	Image playtoolsimg;

	/**
	 * activetoolid and activetool must name the same tool; the constructor, setTool and click
	 * always update both together.
	 */
	int activetoolid;
	WaveManager wavmanager;
	SequenceView seqview;
	Tool[] tools = new Tool[NUMTOOLS];
	public Tool activetool;

	public ToolPalette( WaveManager wavmanager, SequenceView seqview ) {

		this.wavmanager = wavmanager;
		this.seqview = seqview;

		// Each resource is looked up relative to this class. paint passes the panel as image
		// observer, so the panel is told when the image finishes loading.
		plusimg = Toolkit.getDefaultToolkit().getImage(getClass().getResource("plus.jpg"));
		minusimg = Toolkit.getDefaultToolkit().getImage(getClass().getResource("minus.jpg"));
		leftimg = Toolkit.getDefaultToolkit().getImage(getClass().getResource("left.jpg"));
		rightimg = Toolkit.getDefaultToolkit().getImage(getClass().getResource("right.jpg"));
		mutedimg = Toolkit.getDefaultToolkit().getImage(getClass().getResource("muted.jpg"));
		notmutedimg = Toolkit.getDefaultToolkit().getImage(getClass().getResource("notmuted.jpg"));
		playtoolsimg = Toolkit.getDefaultToolkit().getImage(getClass().getResource("playtools.jpg"));

		// Each slot is filled at its own id; the two marker tools share a class and are told which
		// side they are.
		tools[SELECT_TOOL] = new SelectTool(wavmanager, seqview);
		tools[MOVE_TOOL] = new MoveTool(wavmanager, seqview);
		tools[LEFT_MARKER] = new MarkerTool(seqview, LEFT_MARKER);
		tools[RIGHT_MARKER] = new MarkerTool(seqview, RIGHT_MARKER);
		tools[SPLIT_TOOL] = new SplitTool( wavmanager, seqview );
		tools[ZOOM_TOOL] = new ZoomTool( wavmanager, seqview );

		activetoolid = SELECT_TOOL;
		activetool = tools[activetoolid];
	}

	public int getTool() {
		return activetoolid;
	}

	/**
	 * No range check: an id outside 0..5 throws ArrayIndexOutOfBoundsException.
	 */
	public Tool getTool( int id ) {
		return tools[id];
	}

	public void setTool( int id ) {
		activetoolid = id;
		activetool = tools[activetoolid];
	}

	/**
	 * Draw order matters: the button images go first, then the active tool outline, track rows and
	 * deselect button, and last the press highlights so they sit on top.
	 */
	public void paint ( Graphics g, JPanel p ) {

		// draw main image
		g.drawImage(paletteimg,TP_X, TP_Y, p);
		g.drawImage(plusimg,PLUS_X, PLUS_Y, p);
		g.drawImage(minusimg,MINUS_X, MINUS_Y, p);
		g.drawImage(leftimg,LEFT_X, LEFT_Y, p);
		g.drawImage(rightimg,RIGHT_X, RIGHT_Y, p);
		g.drawImage(playtoolsimg,PLAYTOOLS_X, PLAYTOOLS_Y, p);

		g.setColor(Color.RED);

		// highlight active tool
		switch (activetoolid) {
		// These outline corners are fixed numbers rather than values derived from TP_X and
		// PLTBTNSIZE, so moving the grid means changing both.
		case MOVE_TOOL:
			drawHLRectangle(g,977,39,1005,67);
			break;
		case SELECT_TOOL:
			drawHLRectangle(g,949,39,977,67);
			break;
		case LEFT_MARKER:
			drawHLRectangle(g,949,67,977,95);
			break;
		case RIGHT_MARKER:
			drawHLRectangle(g,977,67,1005,95);
			break;
		case SPLIT_TOOL:
			drawHLRectangle(g,949,95,977,123);
			break;
		case ZOOM_TOOL:
			drawHLRectangle(g,977,95,1005,123);
			break;
		}

		// draw track buttons
		drawTrackSelect(g,p);

		// draw deslect 
		drawDeselectButton(g);

		// highlights
		g.setColor(Color.RED);
		// Red is set again because drawTrackSelect and drawDeselectButton leave the colour black.
		if ( hl_left )
			drawHLRectangle(g,LEFT_X,LEFT_Y,LEFT_X+NAVBTNSIZE,LEFT_Y+NAVBTNSIZE);
		if ( hl_right )
			drawHLRectangle(g,RIGHT_X,RIGHT_Y,RIGHT_X+NAVBTNSIZE,RIGHT_Y+NAVBTNSIZE);
		if ( hl_plus )
			drawHLRectangle(g,PLUS_X,PLUS_Y,PLUS_X+NAVBTNSIZE,PLUS_Y+NAVBTNSIZE);
		if ( hl_minus )
			drawHLRectangle(g,MINUS_X,MINUS_Y,MINUS_X+NAVBTNSIZE,MINUS_Y+NAVBTNSIZE);
		if ( hl_deselect )
			drawHLRectangle(g,DESELECT_X,DESELECT_Y,DESELECT_X+DESELECT_W+1,DESELECT_Y+DESELECT_H+1);
		if ( hl_rewind )
			drawHLRectangle(g,PLAYTOOLS_X,PLAYTOOLS_Y,PLAYTOOLS_X+PLAYBTN_W,PLAYTOOLS_Y+PLAYBTN_H);
		if ( hl_play )
			drawHLRectangle(g,PLAYTOOLS_X+PLAYBTN_W,PLAYTOOLS_Y,PLAYTOOLS_X+(2*PLAYBTN_W),PLAYTOOLS_Y+PLAYBTN_H);
	}

	/**
	 * The active tool gets every click, whether or not click() also matches a palette button.
	 */
	public void sendMouseClickToActiveTool ( int x, int y ) {

		activetool.mouseClick(x,y);
	}
	/**
	 * Returns true only if a highlight was on, so the caller can skip the repaint otherwise.
	 */
	public boolean sendMouseReleased ( int x, int y ) {

		boolean needsrepaint = false;
		if ( hl_left|hl_right|hl_minus|hl_plus|hl_deselect|hl_rewind|hl_play)
			needsrepaint = true;

		hl_play = false;
		hl_rewind = false;
		hl_deselect = false;
		hl_minus = false;
		hl_plus = false;
		hl_right = false;
		hl_left = false;

		return needsrepaint;			
	}

	/**
	 * The tool sees the press first. Then at most one flag is set, and the else-if order decides
	 * which when button areas share edges.
	 */
	public boolean sendMousePressed ( int x, int y ) {

		activetool.mousePressed(x,y);

		// highlights
		if ( x >= LEFT_X && x <= LEFT_X + NAVBTNSIZE && y >= LEFT_Y && y <= LEFT_Y + NAVBTNSIZE )
			hl_left = true;
		else if ( x >= RIGHT_X && x <= RIGHT_X + NAVBTNSIZE && y >= RIGHT_Y && y <= RIGHT_Y + NAVBTNSIZE )
			hl_right = true;
		else if ( x >= PLUS_X && x <= PLUS_X + NAVBTNSIZE && y >= PLUS_Y && y <= PLUS_Y + NAVBTNSIZE )
			hl_plus = true;
		else if ( x >= MINUS_X && x <= MINUS_X + NAVBTNSIZE && y >= MINUS_Y && y <= MINUS_Y + NAVBTNSIZE )
			hl_minus = true;
		else if ( x >= DESELECT_X && x <= DESELECT_X + DESELECT_W && y >= DESELECT_Y && y <= DESELECT_Y + DESELECT_H )
			hl_deselect = true;
		else if ( x >= PLAYTOOLS_X && x <= PLAYTOOLS_X + PLAYBTN_W && y >= PLAYTOOLS_Y && y <= PLAYTOOLS_Y + PLAYBTN_H )
			hl_rewind = true;
		else if ( x >= PLAYTOOLS_X + PLAYBTN_W && x <= PLAYTOOLS_X + ( 2*PLAYBTN_W ) && y >= PLAYTOOLS_Y && y <= PLAYTOOLS_Y + PLAYBTN_H )
			hl_play = true;

		// This is true for any set flag, including one left by an earlier press that has not yet
		// been released.
		if ( hl_left|hl_right|hl_minus|hl_plus|hl_deselect|hl_rewind|hl_play)
			return true;

		return false;
	}

	/**
	 * Drags go only to the active tool; the palette itself does not react to them.
	 */
	public void sendMouseDraggedToActiveTool ( int x, int y ) {

		activetool.mouseDrag(x,y);
	}

	// handles mouse clicks on palette elements
	public int click ( int x, int y ) {

		// plus
		if ( x >= PLUS_X && x <= PLUS_X + NAVBTNSIZE && y >= PLUS_Y && y <= PLUS_Y + NAVBTNSIZE )
			return HIT_PLUS;
		// minus
		else if ( x >= MINUS_X && x <= MINUS_X + NAVBTNSIZE && y >= MINUS_Y && y <= MINUS_Y + NAVBTNSIZE )
			return HIT_MINUS;
		// left
		else if ( x >= LEFT_X && x <= LEFT_X + NAVBTNSIZE && y >= LEFT_Y && y <= LEFT_Y + NAVBTNSIZE )
			return HIT_LEFT;			
		// right
		else if ( x >= RIGHT_X && x <= RIGHT_X + NAVBTNSIZE && y >= RIGHT_Y && y <= RIGHT_Y + NAVBTNSIZE )
			return HIT_RIGHT;			
		// deselect button
		else if ( x >= DESELECT_X && x <= DESELECT_X + DESELECT_W && y >= DESELECT_Y && y <= DESELECT_Y + DESELECT_H )
			return HIT_DESELECT;

		// Tool selects

		// top row
		if ( x >= TP_X && x <= TP_X + PLTBTNSIZE && y >= TP_Y && y <= TP_Y + PLTBTNSIZE ) {
			// Choosing a tool does not return, so control goes on to the later tests. For a grid
			// click such as (960,50) the play test misses, floorDiv(-200,22) gives -10, and the
			// method returns HIT_NONE. Cell edges are inclusive, so x 977 picks the left column
			// first.
			activetoolid = SELECT_TOOL;
			activetool = tools[activetoolid];
		} else if ( x >= TP_X + PLTBTNSIZE && x <= TP_X + ( 2 * PLTBTNSIZE ) && y >= TP_Y && y <= TP_Y + PLTBTNSIZE ) {
			activetoolid = MOVE_TOOL;
			activetool = tools[activetoolid];
		}
		// middle row
		else if ( x >= TP_X && x <= TP_X + PLTBTNSIZE && y >= TP_Y + PLTBTNSIZE && y <= TP_Y + (2 * PLTBTNSIZE) ) {
			activetoolid = LEFT_MARKER;
			activetool = tools[activetoolid];
		} else if ( x >= TP_X + PLTBTNSIZE && x <= TP_X + ( 2 * PLTBTNSIZE ) && y >= TP_Y + PLTBTNSIZE && y <= TP_Y + ( 2 * PLTBTNSIZE ) ) {	
			activetoolid = RIGHT_MARKER;
			activetool = tools[activetoolid];
		}
		// bottom row
		else if ( x >= TP_X && x <= TP_X + PLTBTNSIZE && y >= TP_Y + (2 * PLTBTNSIZE ) && y <= TP_Y + ( 3 * PLTBTNSIZE ) ) {
			activetoolid = SPLIT_TOOL;
			activetool = tools[activetoolid];
		} else if ( x >= TP_X + PLTBTNSIZE && x <= TP_X + ( 2 * PLTBTNSIZE ) && y >= TP_Y + ( 2 * PLTBTNSIZE ) && y <= TP_Y + ( 3 * PLTBTNSIZE ) ) {
			activetoolid = ZOOM_TOOL;
			activetool = tools[activetoolid];
		}

		// playtools
		if ( x >= PLAYTOOLS_X && x <= PLAYTOOLS_X + PLAYBTN_W && y >= PLAYTOOLS_Y && y <= PLAYTOOLS_Y + PLAYBTN_H )
			return HIT_REWIND;
		else if ( x >= PLAYTOOLS_X + PLAYBTN_W && x <= PLAYTOOLS_X + ( 2*PLAYBTN_W ) && y >= PLAYTOOLS_Y && y <= PLAYTOOLS_Y + PLAYBTN_H )
			return HIT_PLAY;

		// Tracks
		int trackY = y - TR_Y;
		// No x range is checked, so any click not claimed above whose y lies in a row returns a
		// track code. Division rounds down, so clicks above the first row give negative tracks
		// and HIT_NONE.
		int track = Math.floorDiv(trackY, TR_RECTH + TR_SPACING);
		// Example: (1005,275) gives trackY 25 and 25/22 = 1, so it returns TRACK_TOGGLEMUTE_2.
		// Tracks outside 0..3 fall through to the switch below, which also returns nothing for
		// them.
		if ( x >= TR_MUTE_X )
			switch (track) {
			case 0:
				return TRACK_TOGGLEMUTE_1;
			case 1:
				return TRACK_TOGGLEMUTE_2;
			case 2:
				return TRACK_TOGGLEMUTE_3;
			case 3:
				return TRACK_TOGGLEMUTE_4;
			}
		// Example: (960,300) gives trackY 50 and floorDiv(50,22) = 2, so it returns TRACK_SEL_3. A
		// y of 338 or more gives track 4 or more and HIT_NONE.
		switch (track) {
		case 0:
			return TRACK_SEL_1;
		case 1:
			return TRACK_SEL_2;
		case 2:
			return TRACK_SEL_3;
		case 3:
			return TRACK_SEL_4;
		}

		// else return HIT_NONE
		return HIT_NONE;
	}

	// method for highlighting a rectangle
	private void drawHLRectangle ( Graphics g, int lx, int ty, int rx, int by ) {
		// Four lines outline the box with both corners inclusive, unlike fillRect.
		g.drawLine(lx,ty,rx,ty);		
		g.drawLine(rx,ty,rx,by);
		g.drawLine(rx,by,lx,by);
		g.drawLine(lx,by,lx,ty);		
	}

	// method for drawing the track background selection
	private void drawTrackSelect(Graphics g, JPanel p) {

		// write track text
		Font font = new Font("Times",Font.BOLD,14);
		g.setFont(font);
		g.setColor(Color.BLACK);
		g.drawString("Track:",940,245);
		font = new Font("Times",Font.PLAIN,12);
		g.setFont(font);

		// print the 4 boxes
		for ( int i = 0; i < 4; i++ ) {
			g.setColor(Color.WHITE);
			// activetrack counts from 1, hence i+1.
			if ( (i+1) == SequenceView.activetrack )
				g.setColor(skincolor);
			g.fillRect(TR_X,TR_Y+(i*(TR_RECTH+TR_SPACING)),TR_RECTW,TR_RECTH);
			g.setColor(Color.BLACK);
			// The number's baseline sits 13 pixels below the row top so it falls inside the
			// 20-pixel box.
			g.drawString(""+(i+1),TR_X+20,TR_Y+13+(i*(TR_RECTH+TR_SPACING)));
			// muted counts from 0, unlike activetrack.
			if ( SequenceView.muted[i] )
				g.drawImage(mutedimg,TR_MUTE_X,TR_Y+(i*(TR_RECTH+TR_SPACING))+1,p);	
			else
				g.drawImage(notmutedimg,TR_MUTE_X,TR_Y+(i*(TR_RECTH+TR_SPACING))+1,p);	
		}
	}

	// method for drawing the deselect button
	private void drawDeselectButton (Graphics g) {

		g.setColor(Color.BLACK);
		// drawRect covers W+1 by H+1 pixels, which is why paint adds 1 to the deselect highlight.
		g.drawRect(DESELECT_X,DESELECT_Y,DESELECT_W,DESELECT_H);
		g.drawString("Deselect",DESELECT_X+15,DESELECT_Y+18);
	}
}
