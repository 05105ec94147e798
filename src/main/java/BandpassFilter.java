/*
A bandpass filter passes all frequencies within its passband and attenuates all others.
*/

public class BandpassFilter extends SimpleFilter
{
    
    /**
     * Coefficients are computed at once from alpha and cs, which this class reads but never sets,
     * so applyFilter can be called straight away.
     */
    public BandpassFilter(double dbGain, double rate, double f1, double f2, int samplestart, int sampleend)
    {
        super(dbGain, rate, f1, f2, samplestart, sampleend, FILTER.Bandpass);
        calcCoefficients();
    }

    /**
     * The numerator alpha*(1 - z^-2) is zero at z = 1 and z = -1, so both zero frequency and half
     * the sampling rate are fully blocked.
     */
    protected void calcCoefficients()
    {
        b0 = this.alpha;
        b1 = 0.0;
        b2 = -this.alpha;
        a0 = 1.0 + this.alpha;
        a1 = -2.0*this.cs;
        a2 = 1.0 - this.alpha;
    }

    public double[] applyFilter(final double[] in)
    {
        out = new double[in.length];
        /* Normalize the coefficients by a0 */
        double b0a0=b0/a0, b1a0=b1/a0, b2a0=b2/a0, a1a0=a1/a0, a2a0=a2/a0;
        // The first two outputs use only the history from samplestart on, as if earlier input and
        // output were zero; this needs samplestart+1 < in.length. Samples outside samplestart to
        // sampleend-1 are copied unchanged.
        double tempSample = in[samplestart];
        out[samplestart] = b0a0*tempSample;
        out[samplestart+1] = b0a0*in[samplestart+1] + b1a0*in[samplestart]
                             - a1a0*out[samplestart];
        for (int n=0; n<samplestart; n++)
            out[n] = in[n];
        for (int n=samplestart+2; n<sampleend; n++)
            out[n] = b0a0*in[n] + b1a0*in[n-1] + b2a0*in[n-2]
                     - a1a0*out[n-1] - a2a0*out[n-2];
        for (int n=sampleend; n<in.length; n++)
            out[n] = in[n];
        return out;
    }

}
