import java.util.Vector;

/**
 * Phase-vocoder time stretch of one region of a sample. Bursts are read every windowjump samples
 * and overlap-added every targetwindowjump samples.
 */
public class TimeStretch {

	public static final int HARMONIC = 0;
	public static final int NONHARMONIC = 1;
	public static final int ROBOTIC = 2;

	private Window window;
	private int windowsize;
	private int windowoverlap;
	private int windowjump;
	private double samplerate;
	private ProgressScreen progressScreen;
	private int samplestart;
	private int sampleend;
	private int phasetype;
	private double stretchpercent;
	private WaveClip clip;

	/*
	 * TimeStretch constructor
	 * pre: all values assuming start address of sample is BIGINDEX 0
	 * post: keeps variables for use by output
	 */
	public TimeStretch (Window window, int windowsize, int windowoverlap, double samplerate,
						int samplestart, int sampleend, ProgressScreen progressScreen, int phasetype, double stretchpercent,
						WaveClip clip)
	{
		this.window = window;
		this.windowsize = windowsize;
		this.windowoverlap = windowoverlap;
		// windowoverlap must be nonzero or this division throws. With windowsize 1024 and
		// windowoverlap 4, bursts are read every 256 samples.
		windowjump = windowsize / windowoverlap;
		this.samplerate = samplerate;
		this.samplestart = samplestart;
		this.sampleend = sampleend;
		this.progressScreen = progressScreen;
		this.phasetype = phasetype;
		this.stretchpercent = stretchpercent;
		this.clip = clip;
	}

	/*
	 * applyTimeStretch method
	 * pre: inputSample represents the samples we are changing, samplestart and sampleend index the area we are changing	 
	 * post: returns the whole sample with the area between samplestart and sampleend time stretched, and updates the clip end time
	 */

	public double[] applyTimeStretch(double[] inputSampleBIG) {

		// divide all samples to normalise [-1, 1]
		for ( int i = 0; i < inputSampleBIG.length; i ++ )
			inputSampleBIG[i] /= 100;

		// calculate target window jump and size array
		int targetwindowjump = (int) ( (double)windowjump*stretchpercent);
		// The input array has just been scaled down in place, and the copy back below reads those
		// scaled values. With windowjump 256 and stretchpercent 1.5 the target jump is 384, and a
		// 1000-sample region gives 1501 output slots.
		double[] outputSample = new double[ (int) ( (double) (sampleend-samplestart)*stretchpercent)+1];
		int numbursts;

		// Rounds up, so 1000 samples at jump 256 give 4 bursts and the tail of the region is
		// covered.
		if ( ( sampleend - samplestart) % windowjump == 0 )
			numbursts = (sampleend - samplestart) / windowjump;
		else 
			numbursts = ( (sampleend - samplestart) / windowjump) + 1;
		// Negative, so the first bursts start half a window before samplestart. 1024 / 2 / 256
		// gives -2.
		int startburstno = - (windowsize/2) / windowjump;
		Complex[] prevbins = null;
		Complex[] prevanalysisbins = null;

		for ( int burstno = startburstno; burstno < numbursts; burstno++ ) {

			// Counts from startburstno, so with bursts -2 to 3 progress advances in sixths.
			progressScreen.setProgress( ((float)(burstno - startburstno)/(numbursts - startburstno))*100.0 );
			
			
			int sampleoffset = windowjump * burstno;
			// Negative for the leading bursts. The bounds checks below drop those samples and any
			// that fall past the output end.
			int sampleoffset2 = targetwindowjump * burstno;

			// transform the current burst
				double[] inputBurst = window.getBurst( inputSampleBIG, samplestart + sampleoffset, windowsize);
				FourierTransform ft = new FourierTransform(inputBurst);

				double delta_time_original = (double) windowjump / (double) samplerate;
				double delta_time_modified = (double) targetwindowjump / (double) samplerate;

				double[] phaseChangeFrequencies = calculatePhaseChangeFrequencies(ft.getBins(), prevanalysisbins, delta_time_original, (int) samplerate);
				// copy the analysis bins, setPhasesCorrectly changes them in place
				prevanalysisbins = new Complex[ft.getBins().length];
				for ( int l = 0; l < prevanalysisbins.length; l++ )
					prevanalysisbins[l] = new Complex(ft.getBins()[l]);
				// ROBOTIC keeps each burst's own phases; the frequency estimate above is still
				// computed.
				if ( phasetype != ROBOTIC ) {
					setPhasesCorrectly(ft.getBins(), prevbins, phaseChangeFrequencies, delta_time_modified, (phasetype == HARMONIC));
				}

				// overlap-add the windowed inverse transform at the stretched offset
				double[] outputBurst = window.getBurst(ft.inverseFourierTransform());

				for ( int z = 0; z < windowsize; z++ ) {
					if ( ( sampleoffset2+z ) >= 0 ) {
						if ( ( sampleoffset2+z ) < outputSample.length ) {
							outputSample[sampleoffset2+z] += outputBurst[z];
						}
					}
				}

				// Stored after any phase adjustment, so the next burst's phases follow on from these.
				prevbins = ft.getBins();
			}
		
		progressScreen.setProgress(100);

		// normalise [-1, 1] before returning

		double maxamp=0;
		for ( double d : outputSample )
			maxamp = Math.max(maxamp, Math.abs(d));

		// Only louder output is scaled down; quieter output keeps its level.
		if ( maxamp > 1 ) 
			for ( int i = 0; i < outputSample.length; i++ )
				outputSample[i] *= (1/maxamp);

		// correctly assign outputsamples to original length input sample - not just the alterred area
		double[] outputSampleBIG;
		if ( samplestart != 0 || sampleend != inputSampleBIG.length ) {
			// Unchanged head, stretched region, unchanged tail. An input of 5000 with region 1000
			// to 2000 at 1.5 gives 5000 - 1000 + 1501 = 5501.
			outputSampleBIG = new double[ ( inputSampleBIG.length - ( sampleend - samplestart ) ) + outputSample.length ];
					int j = 0, i = 0;
					while ( i < samplestart ) {
						outputSampleBIG[j] = inputSampleBIG[i];
						i++; j++;
					}
					i=0;
					while ( i < outputSample.length ) {
						outputSampleBIG[j] = outputSample[i];
						i++; j++;
					}
					i = sampleend;
					while ( i < inputSampleBIG.length ) {
						outputSampleBIG[j] = inputSampleBIG[i];
						i++; j++;
					}
		} else {
			// When the region is the whole input, the stretched buffer is returned without
			// copying.
			outputSampleBIG = outputSample;
		}
		
		// adjust wavclip
		clip.endtime = clip.starttime + ( outputSampleBIG.length / samplerate );
		// multiply by 100 before returning
		for ( int i = 0; i < outputSampleBIG.length; i++ ) 
			outputSampleBIG[i] *= 100;
				
		// Returned at the caller's scale, with clip.endtime already matching this length.
		return outputSampleBIG;
	}

	/*
	 * setPhasesCorrectly method - uses underlying Complex methods
	 * pre: bins are the complex bins to be adjusted, prevbins the bins of the previous burst (or null), phaseChangeFrequencies the estimated bin frequencies
	 * method: finds the peaks of the spectrum, advances the phase of each peak and sets the phases of the bins around it relative to that peak
	 * post: phases are substituted into bins input
	 */
	public static void setPhasesCorrectly(Complex[] bins, Complex[] prevbins, double[] phaseChangeFrequencies, double delta_time_modified, boolean harmonic) {

		// find all tops in frequency graph
		Vector<Integer> tops = new Vector<Integer>();
		// A peak must be strictly louder than two bins on each side, so the first and last two
		// bins and flat tops never count.
		for ( int l = 2; l < bins.length - 2; l++ )
			if ( bins[l-2].getModulus() < bins[l].getModulus() && bins[l-1].getModulus() < bins[l].getModulus() &&
					bins[l+1].getModulus() < bins[l].getModulus() && bins[l+2].getModulus() < bins[l].getModulus() )
				tops.add(l);

		// One bottom per top: 0 for the first, then the quietest bin between each pair of tops,
		// the earliest on ties. With no tops both lists stay empty and bins are left unchanged.
		Vector<Integer> bottoms = new Vector<Integer>();
		// set first bottom to 0
		if ( tops.size() != 0 )
			bottoms.add(0);
		for ( int i = 0; i < tops.size() - 1; i++ ) {

			int startbin = tops.get(i);
			int endbin = tops.get(i+1);

			// find all bottoms
			int minbin = Integer.MAX_VALUE;
			double minamp = Double.POSITIVE_INFINITY;
			for ( int j = startbin; j < endbin; j++ )
				if ( bins[j].getModulus() < minamp ) {
					minamp = bins[j].getModulus();
					minbin = j;
				}
			bottoms.add(minbin);
		}

		// for each identified top frequency apply previous phase and add for each bottom
		for ( int i = 0; i < bottoms.size(); i++ ) {

			int topbin = tops.get(i);
			double top_phase;
			if ( prevbins != null )
				top_phase = prevbins[topbin].getArgument() + 2*Math.PI*phaseChangeFrequencies[topbin]*delta_time_modified;
			else
				top_phase = bins[topbin].getArgument() + 2*Math.PI*phaseChangeFrequencies[topbin]*delta_time_modified;
			// Java % keeps the sign, so the phase lies in (-2π, 2π).
			top_phase = top_phase%(2*Math.PI);

			int l_start = bottoms.get(i);
			// Each peak owns the bins from its bottom up to the next bottom; the last peak runs to
			// the end of the array.
			int l_end = ( (i+1) == bottoms.size() ) ? bins.length : bottoms.get(i+1);
			// the peak's own phase before the loop below changes it
			double top_argument = bins[topbin].getArgument();

			for ( int l = l_start; l < l_end; l++ ) {
				// Harmonic mode flips the phase by π per bin away from the peak. Otherwise each
				// bin keeps its original offset from the peak.
				if ( harmonic ) 
					bins[l].setArgument(top_phase + Math.PI*(l-topbin) );
				else
					bins[l].setArgument(top_phase + (bins[l].getArgument()-top_argument) );
			}
		}
	}

	/*
	 * calculatePhaseChangeFrequencies method - uses underlying Complex methods
	 * pre: bins are the complex bins of the current burst, prevbins those of the previous burst (or null), delta_time the time between bursts
	 * method: estimates the frequency of each bin from its phase change between bursts
	 * post: returns the estimated frequency of each bin
	 */
	public static double[] calculatePhaseChangeFrequencies(Complex[] bins, Complex[] prevbins, double delta_time, int Fs) {

		// bins are taken as half of an Ns-point spectrum, so bin l is centred at Fs / Ns * l Hz.
		int Ns = bins.length*2;
		double[] phaseChangeFrequencies = new double[bins.length];
		for ( int l = 0; l < bins.length; l++ ) {
			double delta_phase;
			if ( prevbins != null ) {
				delta_phase = bins[l].getArgument() - prevbins[l].getArgument();
			} else {
				// Without a previous burst, the phase is measured from zero.
				delta_phase = bins[l].getArgument();
			}
			// k_l is the whole number of cycles that puts the estimate nearest the bin centre.
			// With Fs 44100, Ns 1024, l 10 and delta_time 256/44100, the centre gives 2.5 cycles.
			// A delta_phase of π then gives k_l 2 and f_l 2.5 / delta_time, about 430.7 Hz.
			double k_l = Math.floor( (((double)Fs/(double)Ns) * l * delta_time) - (delta_phase / (2*Math.PI) ) + 0.5 );
			double f_l = ( delta_phase / (2*Math.PI*delta_time) ) + ( k_l / delta_time );
			phaseChangeFrequencies[l] = f_l;
		}
		return phaseChangeFrequencies;
	}
}
