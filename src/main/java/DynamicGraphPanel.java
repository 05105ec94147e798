import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/**
 * Editor for the cutoff curve of the dynamic Fourier filter: the amplify curve editor over the same
 * range, with y read as frequency, from 0 Hz at GRAPH_H up to samplerate/2 at 0.
 */
public class DynamicGraphPanel extends AmplifyGraphPanel
{
    private double samplerate;

    DynamicGraphPanel(WaveManager wavmanager, double leftmarker, double rightmarker, double samplerate)
    {
        super(wavmanager, leftmarker, rightmarker);
        this.samplerate = samplerate;
        // This dialog has no simple/advanced choice, so the selection that clicks on the tools and
        // points make goes to a group of its own.
        setGroup(new ButtonGroup(), new JRadioButton());
    }

    public void paintComponent(Graphics g)
    {
        super.paintComponent(g);

        // The percent labels are replaced by the frequencies of the same lines.
        g.setColor(getBackground());
        g.fillRect(0, 0, WAVE_X, GRAPH_H+5);
        g.setColor(Color.BLACK);
        g.setFont(g.getFont().deriveFont(9f));
        g.drawString((int)(samplerate/2)+" Hz", 0, 10);
        g.drawString((int)(samplerate/3)+" Hz", 0, GRAPH_H/3+5);
        g.drawString((int)(samplerate/6)+" Hz", 0, GRAPH_H/3*2+5);
        g.drawString("0 Hz", 0, GRAPH_H);
    }

    /**
     * Returns the curve from the time in seconds after the start of the range to the cutoff
     * frequency in Hz.
     */
    public SplineInterpolation getSpline()
    {
        Vector<Point2D.Double> cutoffcurve = new Vector<Point2D.Double>();
        double pixelwidth = (rightmarker-leftmarker)/(double)WAVE_W;
        for (Point p : graphpoints)
        {
            double cutoff = (GRAPH_H-p.y)*(samplerate/2.0)/GRAPH_H;
            cutoffcurve.add(new Point2D.Double((p.x-WAVE_X)*pixelwidth, cutoff));
        }
        Point2D.Double[] points = cutoffcurve.toArray(new Point2D.Double[0]);
        if (splinetype == CUBIC_SPLINE)
            return new CubicSplineInterpolation(points, 0.0, samplerate/2.0);
        return new LinearSplineInterpolation(points, 0.0, samplerate/2.0);
    }
}
