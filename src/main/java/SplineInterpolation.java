// An interface for interpolators
public interface SplineInterpolation {
	/**
	 * Returns the interpolated y for the given x.
	 */
	public double getY(double x);
}
