/**
 * Lowpass or highpass Fourier filter whose cutoff follows a curve over time: the spline gives the
 * cutoff in Hz at each burst's time, in seconds from samplestart.
 */
public class DynamicFourierFilter extends FourierFilter {

	private int passtype; // 0 for lowpass, 1 for highpass
	private double falldown; // Hz over which the gain falls from 1 to 0 past the cutoff

	public DynamicFourierFilter (Window window, int windowsize, int windowoverlap, SplineInterpolation spline, double samplerate,
						int samplestart, int sampleend, ProgressScreen progressScreen, int passtype, double falldown)
	{
		super(window, windowsize, windowoverlap, spline, samplerate, samplestart, sampleend, progressScreen);
		this.passtype = passtype;
		this.falldown = falldown;
	}

	/*
	 * getGain method
	 * post: 1 on the kept side of the cutoff, falling linearly to 0 over the falldown range and 0
	 * beyond it; a falldown of 0 gives a hard edge
	 */
	protected double getGain(double frequency, double time) {
		double cutoff = spline.getY(time);
		// How far the frequency lies past the cutoff on the removed side: above it for lowpass,
		// below it for highpass.
		double distance = ( passtype == 0 ) ? frequency - cutoff : cutoff - frequency;
		if ( distance <= 0 )
			return 1;
		if ( distance >= falldown )
			return 0;
		return 1 - distance/falldown;
	}
}
