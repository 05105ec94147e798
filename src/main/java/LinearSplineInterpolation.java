/*
 * Maps x to y by straight lines between control points kept in a TreeMap ordered by x. Both point
 * types are turned into Point2D.Double and stored under their x. getY picks the two stored points
 * around x and may clamp the result to an optional range.
 */
import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.NoSuchElementException;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * very simple linear spline interpolation implementation
 **/
public class LinearSplineInterpolation implements SplineInterpolation{
	/**
	 * These bounds do no clamping unless one of the range constructors replaces them.
	 */
	private double minvalue = Double.NEGATIVE_INFINITY;
	private double maxvalue = Double.POSITIVE_INFINITY;

	private TreeMap<Double,Point2D.Double> treemap;

	public LinearSplineInterpolation(Point2D.Double[] points){
		treemap = interpolateInit(points);
	}
	
	public LinearSplineInterpolation(Point[] intpoints){
		Point2D.Double[] doublepoints = new Point2D.Double[intpoints.length];
		for(int i=0; i<doublepoints.length; i++){
			doublepoints[i] = new Point2D.Double(intpoints[i].x,intpoints[i].y);
		}
		treemap = interpolateInit(doublepoints);
	}

	public LinearSplineInterpolation(Point2D.Double[] points, double minvalue, double maxvalue){
		this(points);
		this.minvalue = minvalue;
		this.maxvalue = maxvalue;
	}
	
	public LinearSplineInterpolation(Point[] intpoints, double minvalue, double maxvalue){
		this(intpoints);
		this.minvalue = minvalue;
		this.maxvalue = maxvalue;
	}

	private TreeMap<Double,Point2D.Double> interpolateInit(Point2D.Double[] points){
		TreeMap<Double,Point2D.Double> treemap = new TreeMap<Double,Point2D.Double>();
		for (Point2D.Double point : points) {
			// A later point with the same x replaces the earlier one.
			treemap.put(point.x,point);
		}
		return treemap;
	}

	/**
	 * Returns y on the straight line through the two neighbours of x, held within minvalue and
	 * maxvalue. Past either end, the first or last segment is extended. At least two points are
	 * needed.
	 */
	public double getY(double x){
		final double EPSILON = 1E-10;

		// The head map holds keys below x+EPSILON and the tail map the rest, so a key equal to x
		// counts as the left neighbour.
		SortedMap<Double,Point2D.Double> headmap = treemap.headMap(x+EPSILON);
		SortedMap<Double,Point2D.Double> tailmap = treemap.tailMap(x+EPSILON);
	        
		Double x1,x2;
		try{ x1 = headmap.lastKey(); } catch(NoSuchElementException e){ x1 = null; }
		try{ x2 = tailmap.firstKey(); }	catch(NoSuchElementException e){ x2 = null; }
	
		// When x is at or past the last key, the last two points are used; for points
		// (0,0),(10,20),(20,0) and x=25, this gives a=-2, b=40, y=-10 before clamping. The
		// identity test works because the map hands back its stored key objects.
		if( x1 == treemap.lastKey() ){
			x1 = treemap.headMap(x1).lastKey();
			x2 = headmap.lastKey();
		}
		// When x is before the first key, the first two points are used. For example, x=5 with the
		// points above gives a=2, b=0, y=10.
		if( x1 == null ){
			x1 = treemap.firstKey();
			x2 = treemap.tailMap(x1+EPSILON).firstKey();
		}

		Point2D.Double point1 = treemap.get(x1);
		Point2D.Double point2 = treemap.get(x2);
		double xi = point1.x;
		double yi = point1.y;
		double xi1 = point2.x;
		double yi1 = point2.y;
		if( x1 != xi )throw new RuntimeException("argh1");
		if( x2 != xi1 )throw new RuntimeException("argh2");
	
		double a = (yi1-yi)/(xi1-xi);
		double b = yi - (a * xi);
		
		return Math.max(minvalue, Math.min(maxvalue, a*x + b));		
	}
}
