/**
 * Biquad high-shelf filter: calcCoefficients turns the parameters held by SimpleFilter into
 * transfer-function coefficients, and applyFilter runs the difference equation from samplestart to
 * sampleend, copying all other samples unchanged.
 */
public class HighShelfFilter extends SimpleFilter
{
    public HighShelfFilter(double dbGain, double rate, double f1, double f2, int samplestart, int sampleend)
    {
        super(dbGain, rate, f1, f2, samplestart, sampleend, FILTER.HighShelf);
        // Coefficients must be set before applyFilter runs, since it divides by a0.
        calcCoefficients();
    }

    @Override
    protected void calcCoefficients()
    {
        //coefficients for numerator of transfer function
        b0 = A1*((A1 + 1.0) + (A1 - 1.0)*cs + beta*sn);
        b1 = -2.0*A1*((A1 - 1.0) + (A1 + 1)*cs);
        b2 = A1*((A1 + 1.0) + (A1 - 1.0)*cs - beta*sn);

        //coefficients for denominator of transfer function
        a0 = (A1 + 1.0) - (A1 - 1.0)*cs + beta*sn;
        a1 = 2.0*((A1 - 1.0) - (A1 + 1.0)*cs);
        a2 = (A1 + 1.0) - (A1 - 1.0)*cs - beta*sn;
    }

    @Override
    public double[] applyFilter(double[] in)
    {
        out = new double[in.length];
        
        double b0a0 = b0/a0;
        double b1a0 = b1/a0;
        double b2a0 = b2/a0;
        double a1a0 = a1/a0;
        double a2a0 = a2/a0;

        // The filter restarts at samplestart with earlier inputs and outputs taken as zero, so the
        // first two outputs use only the terms that exist; this needs samplestart + 1 below
        // in.length.
        out[samplestart] = b0a0*in[samplestart];
        out[samplestart+1] = b0a0*in[samplestart+1] + b1a0*in[samplestart] - a1a0*out[samplestart];

        for(int n=0; n<samplestart; n++)
            out[n] = in[n];

        for(int n=samplestart+2; n<sampleend; n++)
            out[n] = b0a0*in[n] + b1a0*in[n-1] + b2a0*in[n-2] - a1a0*out[n-1] - a2a0*out[n-2];

        for(int n=sampleend; n<in.length; n++)
            out[n] = in[n];

        return out;
    }
}
