/**
 * Weights every sample by 1, whatever the position i or the window length Nw.
 */
public class RectangularWindow extends Window {
	
	@Override
	public double windowingFunction(double i, double Nw) {
		return 1.0;
	}

}
