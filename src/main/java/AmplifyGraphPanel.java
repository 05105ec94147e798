/*
 * Lets the user draw an amplification envelope over the time span leftmarker to rightmarker and
 * then applies it to the audio. Control points live in graphpoints as pixel positions ordered by
 * x. Clicks on a three-button palette pick the select, move or add-point tool, clicks in the graph
 * add or select points, drags move the selected point and the Delete key removes it.
 * paintComponent redraws the grid, the waveform from WaveManager and a linear or cubic spline
 * through the points. endDialog converts the points to (time, factor) pairs with factors from 0 to
 * 3, builds the same kind of spline and hands it to wavmanager.amplifyRegion.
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
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;

public class AmplifyGraphPanel extends JPanel implements MouseListener, MouseMotionListener
{
    /**
     * Supplies the clips used for default markers, draws the waveform under the graph and applies
     * the finished envelope in endDialog.
     */
    WaveManager wavmanager;
    /**
     * Time span the graph covers, with leftmarker at x = WAVE_X and rightmarker at x = WIDTH;
     * these are static, so all panels share them and each constructor overwrites them.
     */
    public static double leftmarker, rightmarker;

    /**
     * The graph runs in x from WAVE_X to WIDTH, which is 410 pixels and equals WAVE_W, and in y
     * from 0 (300%) down to GRAPH_H (0%); the waveform strip lies below it, from y 188 to 288.
     */
    public static final int WIDTH = 460, HEIGHT = 322, GRAPH_H = 180;
    public static final int WAVE_X = 50, WAVE_Y = 188, WAVE_H = 100, WAVE_W = 410;
    /**
     * Three square palette buttons in tool-id order: select covers x 200 to 227, move covers 227
     * to 254 and add point covers 254 to 281.
     */
    static final int PT_X = 200, PT_Y = 294, PT_BTNSIZE = 27;
    static final int SELECT_TOOL = 0, MOVE_TOOL = 1, ADD_POINT_TOOL = 2;

    /**
     * Set only by clicks on the palette.
     */
    int activetoolid = 0;
    public static final int LINEAR_SPLINE = 0, CUBIC_SPLINE = 1;
    int splinetype;

    Image paletteimg;

    /**
     * Kept in non-decreasing x order; whichever points sit at index 0 and at the last index act as
     * endpoints that never move sideways and are never deleted, so at least two points always
     * remain.
     */
    Vector<Point> graphpoints = new Vector<Point>();
    /**
     * Compared by identity, not equals, because two points may share coordinates; null when
     * nothing is selected.
     */
    Point selectedpoint = null;
    /**
     * Previous mouse position during a drag; it is -1 after a release and 0 before any event, and
     * both mean there is no previous position.
     */
    int lastx, lasty;
    
    ButtonGroup btGroup = null;
    JRadioButton bt = null;

    /**
     * Sets the button group and the button that gets selected when
     * a tool is chosen or a point is selected.
     * @param grp
     * @param advButton
     */
    public void setGroup(ButtonGroup grp, JRadioButton advButton)
    {
        btGroup = grp;
        bt = advButton;
    }

    /**
     * Negative markers mean that none were given, and they are then replaced by the span of the
     * selected clips.
     */
    AmplifyGraphPanel(WaveManager wavmanager, double leftmarker, double rightmarker)
    {
        this.wavmanager = wavmanager;

        splinetype = LINEAR_SPLINE;

        this.leftmarker = leftmarker;
        this.rightmarker = rightmarker;

        this.setPreferredSize(new Dimension(WIDTH, HEIGHT));
        this.addMouseListener(this);
        this.addMouseMotionListener(this);

        // Starts with a flat envelope: both points sit at y = GRAPH_H/3*2 = 120, which endDialog
        // maps to a factor of 3*(180-120)/180 = 1.
        graphpoints.add(new Point(WAVE_X, GRAPH_H/3*2));
        graphpoints.add(new Point(WIDTH, GRAPH_H/3*2));

        // The image may still be loading when this returns; drawImage with this panel as observer
        // repaints once it arrives.
        paletteimg = Toolkit.getDefaultToolkit().getImage(getClass().getResource("amplifytools.jpg"));

        // check if markers were set
        if ((this.leftmarker < 0) || (this.rightmarker<0))
        {
            // they weren't, so set the marker positions to the extremes
            // of the selected clips
            this.leftmarker = 999999;
            // Starts beyond any real time so that min and max take the bounds of the first
            // selected clip; with no clip selected the markers stay at 999999 and -1.
            this.rightmarker = -1;
            Vector<WaveClip> clips = wavmanager.getClips();
            for (int i=0; i<clips.size(); i++)
            {
                WaveClip clip = clips.get(i);
                if (clip.isSelected())
                {
                    this.leftmarker = Math.min(this.leftmarker, clip.starttime);
                    this.rightmarker= Math.max(this.rightmarker, clip.endtime);
                }
            }
        }

        Action delp = new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Endpoints and an empty selection are ignored, so the list never drops below two
                // points.
                if ((selectedpoint == null) || (selectedpoint == graphpoints.get(0)) || (selectedpoint == graphpoints.get(graphpoints.size()-1)))
                    return;
                // Removed by identity, as another point may have the same coordinates.
                for (int i=1; i<graphpoints.size()-1; i++)
                    if (graphpoints.get(i) == selectedpoint)
                        graphpoints.remove(i);
                selectedpoint = null;
                repaint();
            }
        };
        // Bound while the window has focus, so Delete works without clicking the panel first.
        this.registerKeyboardAction( delp,KeyStroke.getKeyStroke("DELETE"),JComponent.WHEN_IN_FOCUSED_WINDOW );
    }

    public void paintComponent(Graphics g)
    {
        super.paintComponent(g);

        g.setColor(Color.WHITE);
        // White backgrounds for the envelope graph and for the waveform strip below it.
        g.fillRect(WAVE_X, 0, WAVE_W, GRAPH_H);
        g.fillRect(WAVE_X, WAVE_Y, WAVE_W, WAVE_H);
        
        g.setColor(Color.BLACK);
        // Gridlines every GRAPH_H/3 = 60 pixels: 300% at y 0, 200% at 60, 100% at 120 and 0% at
        // 180, matching the factor 3*(GRAPH_H-y)/GRAPH_H used in endDialog.
        g.drawString ("300%", 0, 10);
        g.drawString ("200%", 0, GRAPH_H/3+5);
        g.drawString ("100%", 0, AmplifyGraphPanel.GRAPH_H/3*2+5);
        g.drawString ("0%", 0, AmplifyGraphPanel.GRAPH_H);
        g.drawLine(WAVE_X, 0, WAVE_X+WAVE_W, 0);
        g.drawLine(WAVE_X, GRAPH_H/3, WAVE_X+WAVE_W, GRAPH_H/3);
        g.drawLine(WAVE_X, GRAPH_H/3*2, WAVE_X+WAVE_W, GRAPH_H/3*2);
        g.drawLine(WAVE_X, AmplifyGraphPanel.GRAPH_H, WAVE_X+WAVE_W, AmplifyGraphPanel.GRAPH_H);

        wavmanager.paint(g, WaveClip.AMPLIFYVIEW);

        g.drawImage(paletteimg, PT_X, PT_Y, this);
        g.setColor(Color.RED);
        // Outlines the active tool in red; tool id k starts at PT_X + k*PT_BTNSIZE.
        switch (activetoolid)
        {
            case SELECT_TOOL: drawHLRectangle(g, PT_X, PT_Y, PT_X+PT_BTNSIZE, PT_Y+PT_BTNSIZE); break;
            case MOVE_TOOL: drawHLRectangle(g, PT_X+PT_BTNSIZE, PT_Y, PT_X+PT_BTNSIZE*2, PT_Y+PT_BTNSIZE); break;
            case ADD_POINT_TOOL: drawHLRectangle(g, PT_X+PT_BTNSIZE*2, PT_Y, PT_X+PT_BTNSIZE*3, PT_Y+PT_BTNSIZE); break;
        }

        // Built the same way as in endDialog, but on the raw pixel points.
        SplineInterpolation spline = null;

        // determine which interpolation to use
        if (splinetype == LINEAR_SPLINE)
            spline = new LinearSplineInterpolation(graphpoints.toArray(new Point[0]), 0, GRAPH_H);
        if (splinetype == CUBIC_SPLINE)
            spline = new CubicSplineInterpolation(graphpoints.toArray(new Point[0]), 0, GRAPH_H);

        // plot the interpolation points represented by the spline
        g.setColor(Color.BLUE);
        // Samples the spline once per pixel column from WAVE_X to WIDTH and joins neighbouring
        // samples with short lines, truncating y to whole pixels.
        for (int i=WAVE_X; i<WIDTH; i++)
        {
            Point2D.Double p1 = new Point2D.Double(i, spline.getY(i));
            Point2D.Double p2 = new Point2D.Double(i+1, spline.getY(i+1));
            g.drawLine((int)p1.x, (int)p1.y, (int)p2.x, (int)p2.y);
        }

        // plot the points
        for (int i=0; i<graphpoints.size(); i++)
        {
            Point pi = graphpoints.get(i);
            // The selected point is drawn red, and the colour is reset to blue after each point so
            // that only it is red.
            if (pi == selectedpoint)
                g.setColor(Color.RED);
            // Endpoint marks are 5 pixels wide and drawn inward, right of the first point and left
            // of the last, so they stay inside the graph; inner points get a centred 10x10 square.
            if (i==0)
                g.fillRect(pi.x, pi.y - 5, 5, 10);
            else
                if (i == graphpoints.size()-1)
                    g.fillRect(pi.x - 5, pi.y - 5, 5, 10);
                else
                    g.fillRect(pi.x - 5, pi.y - 5, 10, 10);
            g.setColor(Color.BLUE);
        }

    }

    /**
     * Moves the selected point by the mouse motion since the previous event rather than to the
     * cursor.
     */
    public void mouseDragged(MouseEvent e)
    {
        int mouseX = e.getX();
        int mouseY = e.getY();
        
        int dx=0, dy=0;
        // With no previous position the step is zero, so a stale -1 or 0 cannot produce a huge
        // jump.
        if ((lastx > 0) && (lasty > 0))
        {
            dx = mouseX-lastx;
            dy = mouseY-lasty;
        }

        // The selected point moves whatever tool is active. It is then clamped to [WAVE_X, WIDTH]
        // x [0, GRAPH_H], and an inner point stays between its neighbours' x so the points keep
        // their x order.
        if (selectedpoint != null)
        {
            // Endpoints move only vertically, so the curve always spans the whole time range.
            if ((selectedpoint == graphpoints.get(0)) || (selectedpoint == graphpoints.get(graphpoints.size()-1)))
                dx = 0;
            selectedpoint.translate(dx, dy);
            selectedpoint.x = Math.max(WAVE_X, selectedpoint.x);
            selectedpoint.x = Math.min(WIDTH, selectedpoint.x);
            selectedpoint.y = Math.max(0, selectedpoint.y);
            selectedpoint.y = Math.min(GRAPH_H, selectedpoint.y);
            // Example: with neighbours at x 100 and 140, dragging to x 150 leaves the point at
            // 139.
            for (int i=1; i<graphpoints.size()-1; i++)
                if (graphpoints.get(i) == selectedpoint)
                    selectedpoint.x = Math.max(graphpoints.get(i-1).x+1, Math.min(graphpoints.get(i+1).x-1, selectedpoint.x));
            repaint();
        }
        // Recorded even when nothing is selected; the next event measures its step from here.
        lastx = mouseX;
        lasty = mouseY;
    }

    public void mouseMoved(MouseEvent e) {
    }

    /**
     * Palette hits are tested first, with inclusive edges, so a click on a shared border such as x
     * = 227 picks the left button. Each tool click also selects the radio button passed to
     * setGroup, which must have been called first. Points are added only inside the graph area.
     */
    public void mouseClicked(MouseEvent e)
    {
        int mouseX = e.getX();
        int mouseY = e.getY();
        if ((mouseX >= PT_X) && (mouseX <= PT_X+PT_BTNSIZE) && (mouseY >= PT_Y) && (mouseY <= PT_Y+PT_BTNSIZE))
        {
            activetoolid = SELECT_TOOL;
            btGroup.setSelected(bt.getModel(), true);
        }         
        else
            if ((mouseX >= PT_X+PT_BTNSIZE) && (mouseX <= PT_X+PT_BTNSIZE*2) && (mouseY >= PT_Y) && (mouseY <= PT_Y+PT_BTNSIZE))
            {
                activetoolid = MOVE_TOOL;
                btGroup.setSelected(bt.getModel(), true);
            }
            else
                if ((mouseX >= PT_X+2*PT_BTNSIZE) && (mouseX <= PT_X+PT_BTNSIZE*3) && (mouseY >= PT_Y) && (mouseY <= PT_Y+PT_BTNSIZE))
                {
                    activetoolid = ADD_POINT_TOOL;
                    btGroup.setSelected(bt.getModel(), true);
                }
                else
                    if ((activetoolid == ADD_POINT_TOOL) && (mouseX >= WAVE_X) && (mouseX <= WIDTH) && (mouseY >= 0) && (mouseY <= GRAPH_H))
                        addPoint(mouseX, mouseY);
                    else
                        if (activetoolid == SELECT_TOOL)
                            selectPoint(mouseX, mouseY);
        // Repaints after every click so that the tool highlight, a new point or a changed
        // selection shows.
        repaint();
    }

    public void mouseReleased(MouseEvent e)
    {
        int mouseX = e.getX();
        int mouseY = e.getY();
        // Clears the drag origin so that the next drag starts with a zero step.
        lastx = -1;
        lasty = -1;
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e)
    {
        int mouseX = e.getX();
        int mouseY = e.getY();
        // Only the move tool records the press, so its first drag event already moves the point;
        // with other tools the first drag event only sets the origin.
        if (activetoolid == MOVE_TOOL)
        {
            lastx = mouseX;
            lasty = mouseY;
        }
    }

    /**
     * Outlines the rectangle from corner (lx, ty) to (rx, by) with four lines.
     */
    private void drawHLRectangle(Graphics g, int lx, int ty, int rx, int by)
    {
        g.drawLine(lx, ty, rx, ty);
        g.drawLine(rx, ty, rx, by);
        g.drawLine(rx, by, lx, by);
        g.drawLine(lx, by, lx, ty);
    }

    /**
     * Adds a point in the given position.
     * @param x
     * @param y
     */
    private void addPoint(int x, int y)
    {
        // The insertion index is the count of leading points with a smaller x, which keeps the
        // order: with points at 50, 200 and 460, a click at x 300 goes to index 2. A click at an
        // existing x goes before that point, so a click at x 50 becomes the new first point.
        int insertionposition=0;
        for (int i=0; i<graphpoints.size(); i++)
        {
            Point p = graphpoints.get(i);
            if (x <= p.x)
                break;
            insertionposition++;
        }
        graphpoints.add(insertionposition, new Point(x, y));
    }

    /**
     * It selects the point that is among an acceptable distance
     * from the cursor
     * @param x
     * @param y
     */
    private void selectPoint(int x, int y)
    {
        // Clears the selection first, so a click far from every point deselects.
        selectedpoint = null;
        Point closest = null;
        // Looks for the nearest point by straight-line distance; on a tie the earlier point wins
        // because the test is strict.
        double shortestdistance = 99999;
        for (int i=0; i<graphpoints.size(); i++)
        {
            Point p = graphpoints.get(i);
            int dx = p.x - x;
            int dy = p.y - y;
            double d = Math.sqrt(dx*dx+dy*dy);
            if (d < shortestdistance)
            {
                shortestdistance = d;
                closest = p;
            }
        }
        // Selects only a point less than 5 pixels away.
        if (shortestdistance < 5)
        {
            selectedpoint = closest;
            btGroup.setSelected(bt.getModel(), true);
        }
    }

    /**
     * Called if OK button at the end of the amplification dialog is pressed.
     * At this point we warn the user if simple amplification was chosen while
     * a modified amplification curve has been made.
     * After warning (or directly if it didn't happen) amplification is applied.
     * @param advMode
     */
    public boolean endDialog(boolean advMode)
    {
        // if the points are more than two, a non-flat curve was made, so we warn the user
        if (graphpoints.size() > 2)
        {
            // Warns only in simple mode; the two-point starting curve needs no warning.
            if (!advMode)
            {
                int choice = JOptionPane.showConfirmDialog(null, "You have a modified amplification curve, but it will not be applied\n" +
                                                           "because you chose simple amplification and not advanced.\n" +
                                                           "Proceed anyway?", "Warning", JOptionPane.YES_NO_OPTION);
                // Closing the dialog returns CLOSED_OPTION, which matches no case and carries on
                // like YES.
                switch (choice)
                {
                    case JOptionPane.YES_OPTION: break;
                    case JOptionPane.NO_OPTION: return false;
                }
            }
        }
        
        // apply envelope
        if (advMode)
        {
            // first get the points of the amplification curve
            Vector<Point2D.Double> amplifycurve = new Vector<Point2D.Double>();
            // Example: with markers 2 and 6.1, pixelwidth is 4.1/410 = 0.01, so x 150 maps to 2 +
            // 100*0.01 = 3, and x 460 maps to rightmarker exactly; y 120 gives 3*(180-120)/180 =
            // 1.
            double pixelwidth = (rightmarker-leftmarker)/(double)WAVE_W;
            for (int i=0; i<graphpoints.size(); i++)
            {
                Point p = graphpoints.get(i);
                double timestamp = leftmarker + (p.x-WAVE_X)*pixelwidth;
                double amplifyfactor = 3.0 * (GRAPH_H-p.y)/(double)GRAPH_H;
                amplifycurve.add(new Point2D.Double(timestamp, amplifyfactor));
            }
            // calculate the function that applies to the curve
            SplineInterpolation spline = null;
            // Uses the same spline kind as the preview, now over time and factors bounded by 0.0
            // and 3.0.
            if (splinetype == LINEAR_SPLINE)
                spline = new LinearSplineInterpolation(amplifycurve.toArray(new Point2D.Double[0]), 0.0, 3.0);
            if (splinetype == CUBIC_SPLINE)
                spline = new CubicSplineInterpolation(amplifycurve.toArray(new Point2D.Double[0]), 0.0, 3.0);
            // apply it
            LoadScreen loadscreen = new LoadScreen();
            // The load screen is hidden right after amplifyRegion returns.
            loadscreen.showLoadScreen("Please wait while processing audio...");
            wavmanager.amplifyRegion(spline, leftmarker, rightmarker);
            loadscreen.hideLoadScreen();
            return true;
        }
        // In simple mode this returns true without changing the audio.
        return true;
    }

    /**
     * Determines that we will use linear spline interpolation for the amplification curve.
     */
    public void setLinearSpline() { splinetype = LINEAR_SPLINE; repaint(); }
    
    /**
     * Determines that we will use cubic spline for the amplification curve.
     */
    public void setCubicSpline() { splinetype = CUBIC_SPLINE; repaint(); }
}
