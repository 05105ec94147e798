/**
 * Sets up biquad coefficients for a low shelf from values computed in SimpleFilter. It then runs
 * them over the sample range from samplestart up to sampleend and copies the other samples
 * unchanged. The constructor has to call calcCoefficients after super, since applyFilter reads its
 * results.
 */
public class LowShelfFilter extends SimpleFilter{
	public LowShelfFilter(double dbGain, double rate, double f1, double f2, int samplestart, int sampleend){
		super(dbGain, rate, f1, f2, samplestart, sampleend, SimpleFilter.FILTER.LowShelf);
		calcCoefficients();
	}

	/**
	 * At zero frequency, the gain (b0+b1+b2)/(a0+a1+a2) works out to A1 squared, so A1=2 gives 4.
	 */
	protected void calcCoefficients() {
		b0 =A1*( (A1+1) - (A1-1)*cs + beta*sn );
		b1 =2*A1*( (A1-1) - (A1+1)*cs );
		b2 =A1*( (A1+1) - (A1-1)*cs - beta*sn );
		a0 =(A1+1) + (A1-1)*cs + beta*sn;
		a1 =-2*( (A1-1) + (A1+1)*cs );
		a2 =(A1+1) + (A1-1)*cs - beta*sn;
	}

	public double[] applyFilter( double[] in ){
		out = new double[ in.length ];
		
		double b0a0 = b0/a0;
		double b1a0 = b1/a0;
		double b2a0 = b2/a0;
		double a1a0 = a1/a0;
		double a2a0 = a2/a0;

		// Inputs and outputs before samplestart count as zero here, which needs samplestart+1
		// below in.length.
		out[samplestart] = b0a0 * in[samplestart];
		out[samplestart+1] = (b0a0 * in[samplestart+1]) + (b1a0 * in[samplestart]) - (a1a0 * out[samplestart]);  //Special for n = 1
		for( int n = 0; n < samplestart; n++ )
			out[n] = in[n];
		// Each output uses the two previous inputs and outputs, with every coefficient divided by
		// a0.
		for( int n = samplestart+2; n < sampleend; n++ )			
			out[n] = (b0a0 * in[n]) +  (b1a0 * in[n-1])+ (b2a0 * in[n-2]) - (a1a0 * out[n-1]) - (a2a0 * out[n-2]);
		for( int n = sampleend; n < in.length; n++ )
			out[n] = in[n];
			
		return out;
	}	
}
