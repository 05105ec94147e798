/*
 * Shows an editable gain-versus-frequency curve and turns it into a spline that the caller can
 * apply. The user picks a tool from the palette image, then adds points with the add tool, picks
 * one with the select tool, drags it, or removes it with Delete; every change repaints. Points
 * live in graphpoints as pixel coordinates inserted in x order, and paintComponent interpolates
 * them for each pixel column. getSpline maps the same points to hertz and a gain factor from 0 to
 * 3.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class FourierGraphPanel extends JPanel implements MouseListener, MouseMotionListener
{
    WaveManager wavmanager;
    
	/**
	 * Static, so every panel shares one time range; the constructor overwrites it and fills it
	 * from the selected clips when either marker is negative.
	 */
	public static double leftmarker;
    public static double rightmarker;
    
    public static final int WIDTH = 460;
    public static final int HEIGHT = 250;

    /**
     * Height of the gain plot in pixels; y = GRAPH_H is 0% gain and y = 0 is 300%, so each 60
     * pixels is 100%.
     */
    public static final int GRAPH_H = 180;

    public static final int WAVE_X = 50;
    public static final int WAVE_Y = GRAPH_H + 8;
    public static final int WAVE_H = 100;
    /**
     * Width of the frequency axis in pixels, spanning 0 Hz to half the sample rate.
     */
    public static final int WAVE_W = 410;

    /**
     * Top-left corner of the palette image; its three buttons are PT_BTNSIZE wide, side by side,
     * in the order select, move, add.
     */
    static final int PT_X = 220;
    static final int PT_Y = 210;
    static final int PT_BTNSIZE = 27;
    static final int SELECT_TOOL = 0;
    static final int MOVE_TOOL = 1;
    static final int ADD_POINT_TOOL = 2;

    public static final int LINEAR_SPLINE = 0;
    public static final int CUBIC_SPLINE = 1;
    
    int activetoolid = SELECT_TOOL;
    
    int splinetype;

    Image paletteimg;
    
	/**
	 * The first and last entries are the curve's ends: they are excluded from deletion and from
	 * horizontal dragging.
	 */
	Vector<Point> graphpoints = new Vector<Point>();
	/**
	 * Matched by identity against graphpoints, never by coordinates.
	 */
	Point selectedpoint = null;

    private double samplerate;

    /**
     * Last mouse position of a drag; -1 after a release means no drag base yet.
     */
    int lastx, lasty;
    
    public FourierGraphPanel(WaveManager wavmanager, double leftmarker, double rightmarker, double samplerate, int splinetype)
    {
    	this.samplerate = samplerate;
        this.splinetype = splinetype;
        this.wavmanager = wavmanager;
    	FourierGraphPanel.leftmarker = leftmarker;
    	FourierGraphPanel.rightmarker = rightmarker;
    	setPreferredSize(new Dimension(WIDTH + 40, HEIGHT));

    	addMouseListener(this);
    	addMouseMotionListener(this);
    	
    	// Both start at y = GRAPH_H - 60 = 120, the 100% line, so the initial curve is flat unity
    	// gain across the whole axis.
    	graphpoints.add(new Point(WAVE_X, GRAPH_H - 60));
    	graphpoints.add(new Point(WIDTH, GRAPH_H - 60));
    	
        paletteimg = Toolkit.getDefaultToolkit().getImage(getClass().getResource("amplifytools.jpg"));

        // no markers given: span the selected clips instead
        if (FourierGraphPanel.leftmarker < 0 || FourierGraphPanel.rightmarker < 0) {
            // Start values for the min/max search; if no clip is selected they remain 999999 and
            // -1.
            FourierGraphPanel.leftmarker = 999999;
            FourierGraphPanel.rightmarker = -1;
            Vector<WaveClip> clips = wavmanager.getClips();
            for (int i=0; i<clips.size(); i++) {
                WaveClip clip = clips.get(i);
                if (clip.isSelected()) {
                    FourierGraphPanel.leftmarker = Math.min(FourierGraphPanel.leftmarker, clip.starttime);
                    FourierGraphPanel.rightmarker = Math.max(FourierGraphPanel.rightmarker, clip.endtime);
                }
            }
        }


        // Deletes the selected point unless it is one of the two end points, so the curve keeps
        // its ends.
        Action delp = new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    if (selectedpoint != null
                        && selectedpoint != graphpoints.get(0)
                        && selectedpoint != graphpoints.get(graphpoints.size()-1))
                    {
                        // Removed by identity, as another point may have the same coordinates.
                        for (int i=1; i<graphpoints.size()-1; i++)
                            if (graphpoints.get(i) == selectedpoint)
                                graphpoints.remove(i);
                        selectedpoint = null;
                        repaint();
                    }                   
                }
            };
        
        // Registered for the whole focused window, so Delete works without the panel holding
        // focus.
        this.registerKeyboardAction
            (delp, KeyStroke.getKeyStroke("DELETE"),
             JComponent.WHEN_IN_FOCUSED_WINDOW);
    }
    

    public void paintComponent(Graphics g) 
    {
        super.paintComponent(g);

        g.setColor(Color.WHITE);
        g.fillRect(WAVE_X, 0, WAVE_W, GRAPH_H);
        
        g.setColor(Color.BLACK);
        g.drawString("300%", 0, 10);
        g.drawString("200%", 0, 65);
        g.drawString("100%", 0, 125);
        g.drawString("0%", 0, 180);
        g.drawString("0 Hz", WAVE_X-10, GRAPH_H+14);
        // Labels sit at thirds of the axis: 0.6666/4 and 1.3333/4 of the sample rate are one and
        // two thirds of half of it, e.g. 7349 and 14699 Hz at 44100 Hz.
        g.drawString(((int)(samplerate*0.6666/4))+" Hz", (WAVE_X-10)+131, GRAPH_H+14);
        g.drawString(((int)(samplerate*1.3333/4))+" Hz", (WAVE_X-10)+267, GRAPH_H+14);
        g.drawString(((int)(samplerate*2.0/4))+" Hz", (WAVE_X-10)+401, GRAPH_H+14);

        g.drawLine(WAVE_X, GRAPH_H-4, WAVE_X, GRAPH_H+3);
        g.drawLine(WAVE_X+WAVE_W/3, GRAPH_H-4, WAVE_X+WAVE_W/3, GRAPH_H+3);
        g.drawLine(WAVE_X+2*WAVE_W/3, GRAPH_H-4, WAVE_X+2*WAVE_W/3, GRAPH_H+3);
        g.drawLine(WAVE_X+WAVE_W, GRAPH_H-4, WAVE_X+WAVE_W, GRAPH_H+3);

        g.drawLine(WAVE_X, 0, WAVE_X + WAVE_W, 0);
        
        // Grid lines at 200% (y 60) and 100% (y 120); the top and bottom lines mark 300% and 0%.
        g.drawLine(WAVE_X, GRAPH_H-120, WAVE_X + WAVE_W, GRAPH_H - 120);
        g.drawLine(WAVE_X, GRAPH_H-60, WAVE_X + WAVE_W, GRAPH_H - 60);
        g.drawLine(WAVE_X, GRAPH_H, WAVE_X + WAVE_W, GRAPH_H);

        g.drawImage(paletteimg, PT_X, PT_Y, this);


        g.setColor(Color.RED);

        // Outlines the active tool's button; each button is offset by PT_BTNSIZE from the one
        // before.
        switch(activetoolid) {
        case SELECT_TOOL:
            drawHLRectangle (g, PT_X, PT_Y,
                             PT_X + PT_BTNSIZE, PT_Y + PT_BTNSIZE);
            break;
        case MOVE_TOOL:
            drawHLRectangle (g, PT_X + PT_BTNSIZE, PT_Y,
                             PT_X + 2*PT_BTNSIZE, PT_Y + PT_BTNSIZE);
            break;
        case ADD_POINT_TOOL:
            drawHLRectangle (g, PT_X + 2*PT_BTNSIZE, PT_Y,
                             PT_X + 3*PT_BTNSIZE, PT_Y + PT_BTNSIZE);
            break;
        }
        
    	// The spline is rebuilt from the current points on each paint, with 0 and GRAPH_H passed
    	// as its bounds; only the two spline constants pick an interpolator.
    	SplineInterpolation spline = null;
        if (splinetype == LINEAR_SPLINE) 
	    	spline = new LinearSplineInterpolation(
	    			graphpoints.toArray(new Point[0]),
	    			0, GRAPH_H); 
	    if (splinetype == CUBIC_SPLINE) 
	    	spline = new CubicSplineInterpolation(
	    			graphpoints.toArray(new Point[0]),
	    			0, GRAPH_H); 
	    
	    g.setColor(Color.BLUE);
	    // Draws one segment per pixel column from x = 50 up to 460, joining the spline's y at i
	    // and at i+1.
	    for(int i=WAVE_X; i<WAVE_X+WAVE_W; i++) {
	    	Point2D.Double p1 = new Point2D.Double(i, spline.getY(i));
	    	Point2D.Double p2 = new Point2D.Double(i+1, spline.getY(i+1));
			g.drawLine((int)p1.x, (int)p1.y, (int)p2.x, (int)p2.y);	    	
	    }
	    
	    for(int i=0; i<graphpoints.size(); i++)
	    {
	    	Point pi = graphpoints.get(i);
	    	if (pi == selectedpoint)
	    		g.setColor(Color.RED);
	    	// End points get a half-width marker that points into the graph; the colour is reset
	    	// to blue after each point, so only the selected one is red.
	    	if (i == 0)
	    		g.fillRect(pi.x, pi.y-5, 5, 10);
	    	else if (i == graphpoints.size()-1)
	    		g.fillRect(pi.x-5, pi.y-5, 5, 10);	    		
	    	else
	    		g.fillRect(pi.x-5, pi.y-5, 10, 10);
	    	g.setColor(Color.BLUE);
	    }

    }
    
    
    public void mouseDragged(MouseEvent e)
    {
        int mouseX = e.getX();
        int mouseY = e.getY();

        int dx = 0;
        int dy = 0;
        
        // No delta on the first event after a release, as lastx and lasty are -1 then; later
        // events in the same drag measure from the stored position.
        if (lastx > 0 && lasty > 0) {
        	dx = mouseX - lastx;
        	dy = mouseY - lasty;
        }

        if (selectedpoint != null) {
        	// End points move only vertically.
        	if (selectedpoint == graphpoints.get(0) ||
        		selectedpoint == graphpoints.get(graphpoints.size()-1))
        		dx = 0;
        	selectedpoint.translate(dx, dy);
        	// Clamp the point to the graph area, and an inner point to between its neighbours' x
        	// so the points keep their x order.
        	selectedpoint.x = Math.max(WAVE_X, selectedpoint.x);
        	selectedpoint.x = Math.min(WAVE_X + WAVE_W, selectedpoint.x);
        	selectedpoint.y = Math.max(0, selectedpoint.y);
        	selectedpoint.y = Math.min(GRAPH_H, selectedpoint.y);
        	// Example: with inner neighbours at x 100 and 200, a drag to x 250 ends at 199.
        	for (int i=1; i<graphpoints.size()-1; i++)
        		if (graphpoints.get(i) == selectedpoint)
        			selectedpoint.x = Math.max(graphpoints.get(i-1).x+1, Math.min(graphpoints.get(i+1).x-1, selectedpoint.x));
        	
        	repaint();
        }
        
        // Stored on every drag event, so the next delta is measured from here.
        lastx = mouseX;
        lasty = mouseY;
        
    }
    
    
    
    public void mouseMoved(MouseEvent e)
    {
    	int mouseX = e.getX();
    	int mouseY = e.getY();	    
    }
    
    public void mouseClicked(MouseEvent  e)
    {
    	int mouseX = e.getX();
    	int mouseY = e.getY();
        // Palette hit tests come first and use inclusive edges, so a click on a shared border
        // picks the left button.
        if (mouseX >= PT_X
            && mouseX <= PT_X + PT_BTNSIZE
            && mouseY >= PT_Y
            && mouseY <= PT_Y + PT_BTNSIZE)
        {
            activetoolid = SELECT_TOOL;
        }
        else if (mouseX >= PT_X + PT_BTNSIZE
                 && mouseX <= PT_X + 2*PT_BTNSIZE
                 && mouseY >= PT_Y
                 && mouseY <= PT_Y + PT_BTNSIZE)
        {
            activetoolid = MOVE_TOOL;
        }
        else if (mouseX >= PT_X + 2*PT_BTNSIZE
                 && mouseX <= PT_X + 3*PT_BTNSIZE
                 && mouseY >= PT_Y
                 && mouseY <= PT_Y + PT_BTNSIZE) 
        {
            activetoolid = ADD_POINT_TOOL;
        }
        else if (activetoolid == ADD_POINT_TOOL
                && mouseX >= WAVE_X
                && mouseX <= WAVE_X + WAVE_W
                && mouseY >= 0
                && mouseY <= GRAPH_H)
        {
            addPoint(mouseX, mouseY);
        }
        else if (activetoolid == SELECT_TOOL) {
            selectPoint(mouseX, mouseY);
        }
        
        repaint();
    }

    public void mouseReleased(MouseEvent  e)
    {
    	int mouseX = e.getX();
    	int mouseY = e.getY();
        
        lasty = -1;
        lastx = -1;        
    }
    	
	public void mouseEntered(MouseEvent  e)
	{
		;
	}

	public void mouseExited(MouseEvent  e)
	{
		;
	}

    /**
     * With the move tool, a press sets the drag base, so the first drag event already moves the
     * point.
     */
    public void mousePressed(MouseEvent  e)
	{
        int mouseX = e.getX();
        int mouseY = e.getY();
        if (activetoolid == MOVE_TOOL) {
            lastx = mouseX;
            lasty = mouseY;
        }
	}
        

    private void drawHLRectangle(Graphics g, int lx, int ty, int rx, int by)
    {
        g.drawLine (lx, ty, rx, ty);
        g.drawLine (rx, ty, rx, by);
        g.drawLine (rx, by, lx, by);
        g.drawLine (lx, by, lx, ty);
    }  
    
    /**
     * insertionposition ends at the index of the first point whose x is at or right of the click,
     * keeping x order; with points at 50 and 460, a click at x 200 lands at index 1, and a click
     * on an existing point's x goes before it.
     */
    private void addPoint(int x, int y)
    {
        int insertionposition = 0;
        
        for(int i=0; i<graphpoints.size(); i++)
        {
        	Point p = graphpoints.get(i); 
        	if (x <= p.x)
        		break;
            insertionposition++;
        }

        graphpoints.add(insertionposition, new Point(x, y));        
    }

    /**
     * Clears the selection first, so a click away from every point deselects; on a tie the earlier
     * point stays because the comparison is strict.
     */
    private void selectPoint(int x, int y)
    {
        selectedpoint = null;

        Point closest = null;
        double shortestdistance = 99999;
        for (int i=0; i<graphpoints.size(); i++) {
        	Point p = (Point)graphpoints.get(i);
            int dx = p.x - x;
            int dy = p.y - y;
            double d = Math.sqrt(dx*dx + dy*dy);

            if (d < shortestdistance) {
                shortestdistance = d;
                closest = p;
            }
        }
        // Only a point within 5 pixels of the click is selected.
        if (shortestdistance < 5) {
        	selectedpoint = closest;
        }
    }        

    public boolean endDialog() {
        return true;
    }


    
    public void setLinearSpline()
    {	
   		splinetype = LINEAR_SPLINE;
   		repaint();
    }

    public void setCubicSpline()
    {	
   		splinetype = CUBIC_SPLINE;
   		repaint();
    }

    /**
     * Keeps the caller's vector itself, so later changes through either reference show in the
     * graph.
     */
    public void setGraphPoints(Vector<Point> graphpoints) {
        this.graphpoints = graphpoints;
        repaint();
    }

    
    /**
     * Converts each pixel point to a (hertz, gain factor) pair and builds the chosen spline with
     * gain bounds 0 and 3.
     */
    public SplineInterpolation getSpline()
    {
        Vector<Point2D.Double> convertedGraphPoints = new Vector<Point2D.Double>();

        // Hertz per pixel, with the axis ending at half the sample rate; at 44100 Hz that is 22050
        // / 410 ≈ 53.78.
        double pixelfreqwidth = (0+samplerate/2.0)/WAVE_W;
        for(Point point : graphpoints) {
            // Example at 44100 Hz: point (255, 60) gives 205 × 53.78 = 11025 Hz and 3 × 120 / 180
            // = 2.0, i.e. 200% gain.
            double freq = (point.x-WAVE_X)*pixelfreqwidth;
            double amp = 3.0*(GRAPH_H-point.y)/GRAPH_H;
            Point2D.Double convertedPoint = new Point2D.Double(freq, amp); 
            convertedGraphPoints.add(convertedPoint);
        }


        SplineInterpolation spline = null;
        if (splinetype == LINEAR_SPLINE)
	    	spline = new LinearSplineInterpolation(convertedGraphPoints.toArray(new Point2D.Double[0]),
                                                   0, 3); 
        if (splinetype == CUBIC_SPLINE)
	    	spline = new CubicSplineInterpolation(convertedGraphPoints.toArray(new Point2D.Double[0]),
                                                   0, 3); 
        return spline;
    }        
}
