/**
 * Lowpass biquad: calcCoefficients fills the inherited b and a terms from cs and alpha, and
 * applyFilter runs the difference equation over samplestart up to sampleend. Samples outside that
 * range are copied as they are.
 */
public class LowpassFilter extends SimpleFilter{
	public LowpassFilter(double dbGain, double rate, double f1, double f2, int samplestart, int sampleend){
		super(dbGain, rate, f1, f2, samplestart, sampleend, SimpleFilter.FILTER.Lowpass);
		calcCoefficients();
	}

	/**
	 * At zero frequency, the sums b0+b1+b2 and a0+a1+a2 both come to 2(1-cs), so constant signals
	 * pass with gain 1.
	 */
	protected void calcCoefficients() {
		b0 = (1-cs)/2;
		b1 = 1 - cs;
		b2 = (1-cs)/2;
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

		// The first two outputs of the range treat earlier samples as zero, so samplestart+1 must
		// be a valid index.
		out[samplestart] = b0a0 * in[samplestart];
		out[samplestart+1] = (b0a0 * in[samplestart+1]) + (b1a0 * in[samplestart]) - (a1a0 * out[samplestart]);  //Special for n = 1
		for( int n = 0; n < samplestart; n++ )
			out[n] = in[n];
		// Uses the two previous inputs and filtered outputs, all divided by a0.
		for( int n = samplestart+2; n < sampleend; n++ )			
			out[n] = (b0a0 * in[n]) +  (b1a0 * in[n-1])+ (b2a0 * in[n-2]) - (a1a0 * out[n-1]) - (a2a0 * out[n-2]);
		for( int n = sampleend; n < in.length; n++ )
			out[n] = in[n];
			
		return out;
	}	
}
