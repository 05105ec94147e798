/**
 * Short-time Fourier filter of one region of a sample. Bursts are read every windowjump samples,
 * each bin is scaled by its gain, and the bursts are overlap-added at the same places.
 */
public class FourierFilter {

	protected Window window;
	protected int windowsize;
	protected int windowoverlap;
	protected int windowjump;
	protected SplineInterpolation spline;
	protected double samplerate;
	protected int samplestart;
	protected int sampleend;
	protected ProgressScreen progressScreen;

	/*
	 * FourierFilter constructor
	 * pre: all values assuming start address of sample is BIGINDEX 0, spline gives the gain (1.0 is 100 %) for a frequency in Hz
	 * post: keeps variables for use by applyFilter
	 */
	public FourierFilter (Window window, int windowsize, int windowoverlap, SplineInterpolation spline, double samplerate,
						int samplestart, int sampleend, ProgressScreen progressScreen)
	{
		this.window = window;
		this.windowsize = windowsize;
		this.windowoverlap = windowoverlap;
		// With windowsize 1024 and windowoverlap 4, bursts are read every 256 samples.
		windowjump = windowsize / windowoverlap;
		this.spline = spline;
		this.samplerate = samplerate;
		this.samplestart = samplestart;
		this.sampleend = sampleend;
		this.progressScreen = progressScreen;
	}

	/*
	 * applyFilter method
	 * pre: data represents the whole sample, samplestart and sampleend index the area we are changing
	 * post: returns a new array of the same length and scale, with the area between samplestart and sampleend filtered
	 */
	public double[] applyFilter(double[] data) {

		double[] outputSample = new double[data.length];

		// The first burst starts one jump less than a window before samplestart, so every sample
		// of the region lies under windowoverlap bursts. The count rounds up to cover the tail.
		int startburstno = 1 - windowoverlap;
		int numbursts = (sampleend - samplestart + windowjump - 1) / windowjump;

		for ( int burstno = startburstno; burstno < numbursts; burstno++ ) {

			progressScreen.setProgress( ((double)(burstno - startburstno)/(numbursts - startburstno))*100.0 );

			int sampleoffset = samplestart + windowjump * burstno;

			// Samples outside the region are read too, so its edges are filtered in context.
			FourierTransform ft = new FourierTransform(window.getBurst(data, sampleoffset, windowsize));
			Complex[] bins = ft.getBins();

			// Bin l stands for the frequency l * samplerate / windowsize; the burst's time is its
			// centre, in seconds from samplestart.
			double bursttime = (sampleoffset + windowsize/2 - samplestart) / samplerate;
			for ( int l = 0; l < bins.length; l++ )
				bins[l] = bins[l].mul(getGain(l * samplerate / windowsize, bursttime));

			// overlap-add the windowed inverse transform, inside the region only
			double[] outputBurst = window.getBurst(ft.inverseFourierTransform());
			for ( int z = 0; z < windowsize; z++ )
				if ( sampleoffset+z >= samplestart && sampleoffset+z < sampleend )
					outputSample[sampleoffset+z] += outputBurst[z];
		}

		progressScreen.setProgress(100);

		// The overlapping analysis and synthesis windows add this gain.
		double windowinggain = window.getWindowingGain(windowsize, windowoverlap);
		for ( int i = 0; i < data.length; i++ )
			outputSample[i] = ( i >= samplestart && i < sampleend ) ? outputSample[i] / windowinggain : data[i];

		return outputSample;
	}

	/*
	 * getGain method
	 * pre: frequency in Hz, time in seconds from samplestart
	 * post: returns the factor for the bin; here the curve over frequency, the same at every time
	 */
	protected double getGain(double frequency, double time) {
		return spline.getY(frequency);
	}
}
