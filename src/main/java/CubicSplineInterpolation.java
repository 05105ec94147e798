import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.TreeMap;

/**
 * natural cubic spline interpolation, the smooth counterpart of LinearSplineInterpolation
 **/
public class CubicSplineInterpolation implements SplineInterpolation{
	private double minvalue;
	private double maxvalue;

	// The points sorted by x, and the spline's second derivative at each of them.
	private double[] xs;
	private double[] ys;
	private double[] m;

	public CubicSplineInterpolation(Point2D.Double[] points, double minvalue, double maxvalue){
		this.minvalue = minvalue;
		this.maxvalue = maxvalue;
		// Keyed by x, so the points are sorted and a later point with an x already present
		// replaces the earlier one.
		TreeMap<Double,Point2D.Double> treemap = new TreeMap<Double,Point2D.Double>();
		for (Point2D.Double point : points) {
			treemap.put(point.x,point);
		}
		xs = new double[treemap.size()];
		ys = new double[treemap.size()];
		int i = 0;
		for (Point2D.Double point : treemap.values()) {
			xs[i] = point.x;
			ys[i] = point.y;
			i++;
		}
		m = secondDerivatives();
	}

	public CubicSplineInterpolation(Point[] intpoints, double minvalue, double maxvalue){
		this(toDoublePoints(intpoints), minvalue, maxvalue);
	}

	private static Point2D.Double[] toDoublePoints(Point[] intpoints){
		Point2D.Double[] doublepoints = new Point2D.Double[intpoints.length];
		for(int i=0; i<doublepoints.length; i++){
			doublepoints[i] = new Point2D.Double(intpoints[i].x,intpoints[i].y);
		}
		return doublepoints;
	}

	/**
	 * Solves the tridiagonal system of the natural spline, whose second derivative is 0 at the
	 * first and last point. With two points both stay 0 and the spline is the straight line.
	 */
	private double[] secondDerivatives(){
		int n = xs.length;
		double[] m = new double[n];
		double[] c = new double[n];
		// Forward elimination; c holds the upper diagonal divided by the pivot.
		for (int i=1; i<n-1; i++){
			double h0 = xs[i]-xs[i-1];
			double h1 = xs[i+1]-xs[i];
			double r = 6.0*((ys[i+1]-ys[i])/h1 - (ys[i]-ys[i-1])/h0);
			double pivot = 2.0*(h0+h1) - h0*c[i-1];
			c[i] = h1/pivot;
			m[i] = (r - h0*m[i-1])/pivot;
		}
		for (int i=n-2; i>0; i--){
			m[i] -= c[i]*m[i+1];
		}
		return m;
	}

	/**
	 * Returns y on the cubic piece between the two neighbours of x, kept within minvalue and
	 * maxvalue. Past either end, the first or last piece is extended. At least two points are
	 * needed.
	 */
	public double getY(double x){
		// The piece starts at the last point at or before x, but never at the last point itself.
		int i = 0;
		while (i < xs.length-2 && xs[i+1] <= x) i++;

		double h = xs[i+1]-xs[i];
		double a = (xs[i+1]-x)/h;
		double b = (x-xs[i])/h;
		double y = a*ys[i] + b*ys[i+1] + ((a*a*a-a)*m[i] + (b*b*b-b)*m[i+1])*h*h/6.0;

		return Math.max(minvalue, Math.min(maxvalue, y));
	}
}
