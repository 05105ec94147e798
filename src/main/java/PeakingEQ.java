/**
 * Peaking EQ biquad: calcCoefficients fills the inherited terms from cs, alpha and A1, and
 * applyFilter filters samplestart up to sampleend. The samples outside that range are copied
 * unchanged.
 */
public class PeakingEQ extends SimpleFilter{
	public PeakingEQ(double dbGain, double rate, double f1, double f2, int samplestart, int sampleend){
		super(dbGain, rate, f1, f2, samplestart, sampleend, SimpleFilter.FILTER.PeakingEQ);
		calcCoefficients();
	}

	/**
	 * Only the alpha terms differ, scaled by A1 above and by 1/A1 below. Both sums come to 2-2cs,
	 * so the gain is 1 at zero frequency.
	 */
	protected void calcCoefficients() {
		b0 =1 + alpha*A1;
		b1 =-2*cs;
		b2 =1 - alpha*A1;
		a0 =1 + alpha/A1;
		a1 =-2*cs;
		a2 =1 - alpha/A1;
	}

	public double[] applyFilter( double[] in ){
		out = new double[ in.length ];
		
		double b0a0 = b0/a0;
		double b1a0 = b1/a0;
		double b2a0 = b2/a0;
		double a1a0 = a1/a0;
		double a2a0 = a2/a0;

		// These two outputs treat earlier samples as zero, so samplestart+1 must be a valid index.
		out[samplestart] = b0a0 * in[samplestart];
		out[samplestart+1] = (b0a0 * in[samplestart+1]) + (b1a0 * in[samplestart]) - (a1a0 * out[samplestart]);  //Special for n = 1
		for( int n = 0; n < samplestart; n++ )
			out[n] = in[n];
		// Each output uses two past inputs and two past outputs, all divided by a0.
		for( int n = samplestart+2; n < sampleend; n++ )			
			out[n] = (b0a0 * in[n]) +  (b1a0 * in[n-1])+ (b2a0 * in[n-2]) - (a1a0 * out[n-1]) - (a2a0 * out[n-2]);
		for( int n = sampleend; n < in.length; n++ )
			out[n] = in[n];
			
		return out;
	}	
}
