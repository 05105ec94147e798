/**
 * Notch biquad: calcCoefficients fills the inherited terms from cs and alpha, and applyFilter
 * filters the range from samplestart up to sampleend, copying the samples outside it.
 */
public class NotchFilter extends SimpleFilter{
	public NotchFilter(double dbGain, double rate, double f1, double f2, int samplestart, int sampleend){
		super(dbGain, rate, f1, f2, samplestart, sampleend, SimpleFilter.FILTER.Notch);
		calcCoefficients();
	}

	/**
	 * Numerator and denominator both sum to 2-2cs, so the gain at zero frequency is 1; the
	 * numerator has zeros where the cosine of the frequency equals cs.
	 */
	protected void calcCoefficients() {
		b0 = 1;
		b1 = -2*cs;
		b2 = 1;
		a0 = 1 + alpha;
		a1 = -2*cs;
		a2 = 1 - alpha;
	}

	public double[] applyFilter( double[] in ){
		out = new double[ in.length ];
		
		double b0a0 = b0/a0;
		double b1a0 = b1/a0;
		double b2a0 = b2/a0;
		double a1a0 = a1/a0;
		double a2a0 = a2/a0;

		// Samples before the range count as zero for these first two outputs, which needs
		// samplestart+1 below in.length.
		out[samplestart] = b0a0 * in[samplestart];
		out[samplestart+1] = (b0a0 * in[samplestart+1]) + (b1a0 * in[samplestart]) - (a1a0 * out[samplestart]);  //Special for n = 1
		for( int n = 0; n < samplestart; n++ )
			out[n] = in[n];
		// Uses the two previous inputs and outputs, all divided by a0.
		for( int n = samplestart+2; n < sampleend; n++ )			
			out[n] = (b0a0 * in[n]) +  (b1a0 * in[n-1])+ (b2a0 * in[n-2]) - (a1a0 * out[n-1]) - (a2a0 * out[n-2]);
		for( int n = sampleend; n < in.length; n++ )
			out[n] = in[n];
			
		return out;
	}	
}
