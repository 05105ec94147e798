/**
 * Base for filters that derive shared parameters from two edge frequencies, then let subclasses
 * compute a0 to b2 in calcCoefficients and process samples in applyFilter. The centre is the
 * geometric mean, and the bandwidth is in octaves: 100 and 400 Hz give 200 Hz and 2. Gain uses
 * dbgain/40 for PeakingEQ and the shelves and dbgain/20 otherwise. omega is the centre in radians
 * per sample. The other constructors set nothing.
 */
public abstract class SimpleFilter {
	protected enum FILTER {Lowpass, Highpass, Bandpass, Notch, PeakingEQ, LowShelf, HighShelf, PeakingBand};
	private static double log2 = 0.30102999566398; // log10(2)
	protected double A1;
	protected double omega;
	protected double sn;
	protected double cs;
	protected double alpha;
	protected double beta;
	protected double bandwidth;
	protected double centerfreq;
	
	protected double a0;
	protected double a1;
	protected double a2;
	protected double b0;
	protected double b1;
	protected double b2;
	
	protected int samplestart;
	protected int sampleend;
	
	double[] out;
	
	SimpleFilter() {
		
	}

	SimpleFilter(double cutoff, int LH, int ripple, int poles) {
		
	}
	
	SimpleFilter(double cutoff, int LH, int ripple, int poles, int samplestart, int sampleend) {
		
	}
	
	SimpleFilter(double dbgain, double samplingrate, double firstfreq, double secondfreq, int samplestart, int sampleend, FILTER filtertype) {
		this.centerfreq = Math.sqrt (firstfreq * secondfreq);
		this.bandwidth = Math.log10 (secondfreq / firstfreq) / log2;
		this.A1 = ((filtertype==FILTER.PeakingEQ || filtertype==FILTER.LowShelf || filtertype==FILTER.HighShelf) ? Math.pow (10, dbgain/40) : Math.pow (10, dbgain/20));
		this.omega = 2 * Math.PI * centerfreq / samplingrate;
		this.sn = Math.sin(omega);
		this.cs = Math.cos(omega);
		this.alpha = sn * Math.sinh(Math.log(2)/2 * bandwidth * omega / sn);
		this.beta = Math.sqrt(A1+A1);
		
		this.samplestart = samplestart;
		this.sampleend = sampleend;
	}
	
	abstract void calcCoefficients();
	abstract double[] applyFilter(double[] samples);
}
