/**
 * Runs a recursive Chebyshev low- or high-pass filter over samples samplestart to sampleend-1 and
 * copies the rest unchanged. applyFilter rebuilds the coefficients on each call. For each of
 * poles/2 stages, chebychevAux turns one pole pair, shifted by the ripple, into five coefficients
 * in the shared co array. These are folded into the running A (input) and B (feedback) polynomials
 * through copies held in TA and TB. The 22-slot arrays include two padding slots, so at most 20
 * poles fit. A is then divided by the gain summed at zero frequency, or with alternating signs for
 * high-pass, which gives unity gain there.
 */
public class ChebychevFilter extends SimpleFilter
{
    private double cutoff; // fraction of the sampling rate
    private int LH; // 0 for low-pass, otherwise high-pass
    private int ripple; // in percent
    private int poles; // must be even
    private int samplestart, sampleend;

    double[] co;
    double[] TA;
    double[] TB;
    double[] Aarray;
    double[] Barray;

    public ChebychevFilter(double cutoff, int LH, int ripple, int poles,int samplestart, int sampleend)
    {
        this.samplestart = samplestart;
        this.sampleend = sampleend;
        this.Aarray = new double[22];
        this.Barray = new double[22];
        this.TA = new double[22];
        this.TB = new double[22];
        co = new double[5];
        this.Aarray[2] = 1.0;
        this.Barray[2] = 1.0;
        this.cutoff = cutoff;
        this.LH = LH;
        this.ripple = ripple;
        this.poles = poles;
    }

    protected void calcCoefficients()
    {
    }

    public double[] applyFilter(final double[] in)
    {
        out = new double[in.length];
        // Starts again from the identity polynomials, so a second call gives the same filter.
        Aarray = new double[22];
        Barray = new double[22];
        Aarray[2] = 1.0;
        Barray[2] = 1.0;
        for (int p=1; p<=poles/2; p++)
        {
            co = chebychevAux(p);
            for (int i=0; i<Aarray.length; i++)
            {
                TA[i] = Aarray[i];
                TB[i] = Barray[i];
            }
            for (int i=2; i<Aarray.length; i++) // combine this stage with the previous ones
            {
                Aarray[i] = co[0]*TA[i]+co[1]*TA[i-1]+co[2]*TA[i-2];
                Barray[i] = TB[i]-co[3]*TB[i-1]-co[4]*TB[i-2];
            }
        }
        // Drop the two padding slots and negate B so its terms are added as feedback.
        Barray[2] = 0.0;
        for (int i=0; i<Aarray.length-2; i++)
        {
            Aarray[i] = Aarray[i+2];
            Barray[i] = -Barray[i+2];
        }

        double SB = 0.0;
        double SA = 0.0;

        int alternate = 1;
        // for high-pass, coefficients at odd indices are summed negated
        for (int i=0; i<Aarray.length-2; i++)
        {
            if (LH == 0)
            {
                SA += Aarray[i];
                SB += Barray[i];
            }
            else
            {
                SA += Aarray[i]*alternate;
                SB += Barray[i]*alternate;
            }
            alternate *= -1;
        }
        double gain = SA/(1-SB);
        for (int i=0; i<Aarray.length-2; i++) Aarray[i] /= gain;

        for (int n=0; n<samplestart; n++)
            out[n] = in[n];

        // Starts from rest at samplestart: y[n] = sum A[k]*x[n-k] + sum B[k]*y[n-k], k up to poles.
        for (int n=samplestart; n<sampleend; n++)
            for (int k=0; k<=poles && k<=n-samplestart; k++)
                out[n] += Aarray[k]*in[n-k] + Barray[k]*out[n-k];
        for (int n=sampleend; n<in.length; n++)
            out[n] = in[n];
        
        return out;
    }

    // auxiliary function that calculates the coefficients of one filter stage
    private double[] chebychevAux(int p)
    {
        double RP = -Math.cos(Math.PI/(poles*2.0)+(p-1.0)*Math.PI/poles);
        double IP = Math.sin(Math.PI/(poles*2.0)+(p-1.0)*Math.PI/poles);

        if (ripple != 0)
        {
            double ES = Math.sqrt(100.0/(100.0-ripple)*(100.0/(100.0-ripple))-1.0);
            double VX = 1.0/poles*Math.log(1.0/ES+Math.sqrt(1.0/(ES*ES)+1.0));
            double KX = 1.0/poles*Math.log(1.0/ES+Math.sqrt(1.0/(ES*ES)-1.0));
            KX = (Math.exp(KX)+Math.exp(-KX))/2.0;
            RP = RP * ((Math.exp(VX)-Math.exp(-VX))/2.0)/KX;
            IP = IP * ((Math.exp(VX)+Math.exp(-VX))/2.0)/KX;
        }

        double T, W, M, D, X0, X1, X2, Y1, Y2, K, D1;
        T = 2.0*Math.tan(1.0/2.0);
        W = 2.0*Math.PI*cutoff;
        M = RP*RP+IP*IP;

        D = 4.0-4.0*RP*T+M*T*T;
        X0 = T*T/D;
        X1 = 2.0*(T*T)/D;
        X2 = T*T/D;
        Y1 = (8.0-2.0*M*T*T)/D;
        Y2 = (-4.0-4.0*RP*T-M*T*T)/D;
        double W2 = W/2.0;

        if (LH == 1) K = -Math.cos((W2+1.0/2.0))/Math.cos((W2-1.0/2.0));
        else K = Math.sin((1.0/2.0-W2))/Math.sin((1.0/2.0+W2));

        D1 = 1.0+Y1*K-Y2*K*K;
        co[0] = (X0-X1*K+X2*K*K)/D1;
        co[1] = (-2.0*X0*K+X1+X1*K*K-2.0*X2*K)/D1;
        co[2] = (X0*K*K-X1*K+X2)/D1;

        co[3] = (2.0*K+Y1+Y1*K*K-2.0*Y2*K)/D1;
        co[4] = (-(K*K)-Y1*K+Y2)/D1;

        if (LH == 1)
        {
            co[1] = -co[1];
            co[3] = -co[3];
        }
        
        return co;
    }

}
