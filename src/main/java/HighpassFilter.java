/**
 * Biquad high-pass filter that computes its coefficients from SimpleFilter's cs and alpha and
 * filters only the samples from samplestart to sampleend.
 */
public class HighpassFilter extends SimpleFilter
{
    public HighpassFilter(double dbGain, double rate, double f1, double f2, int samplestart, int sampleend)
    {
        super(dbGain, rate, f1, f2, samplestart, sampleend, FILTER.Highpass);
        calcCoefficients();
    }

    @Override
    protected void calcCoefficients()
    {
        //coefficients for numerator of transfer function
        b0 = (1.0 + cs)/2.0;
        // The numerator sums to zero (b0 + b1 + b2 = 0), so a constant input decays to zero
        // output.
        b1 = -(1.0 + cs);
        b2 = (1.0 + cs)/2.0;

        //coefficients for denominator of transfer function
        a0 = 1.0 + alpha;
        a1 = -2.0*cs;
        a2 = 1.0 - alpha;
    }

    @Override
    public double[] applyFilter(double[] in)
    {
        out = new double[in.length];
        
        // Dividing by a0 normalises the equation, so out[n] needs no final division.
        double b0a0 = b0/a0;
        double b1a0 = b1/a0;
        double b2a0 = b2/a0;
        double a1a0 = a1/a0;
        double a2a0 = a2/a0;

        out[samplestart] = b0a0*in[samplestart];
        out[samplestart+1] = b0a0*in[samplestart+1] + b1a0*in[samplestart] - a1a0*out[samplestart];

        for(int n=0; n<samplestart; n++)
            out[n] = in[n];

        for(int n=samplestart+2; n<sampleend; n++)
            out[n] = b0a0*in[n] + b1a0*in[n-1] + b2a0*in[n-2] - a1a0*out[n-1] - a2a0*out[n-2];

        // Samples from sampleend on are copied unchanged, so the filter's tail does not carry past
        // the range.
        for(int n=sampleend; n<in.length; n++)
            out[n] = in[n];

        return out;
    }
}
