/**
 * Radix-2 FFT. The sample count must be a power of two, since the passes double dftsize up to Ns
 * and bitReverse relies on that.
 */
public class FourierTransform
{
    private int Ns; //number of samples
    private Complex[] bins;

    //compute the FFT of the given burst and keep its non-negative frequency bins
    public FourierTransform(double[] burst)
    {
        Ns = burst.length;

        //compute the FFT
        bins = fourierTransform(doubleArrayToComplexArray(burst), false);

        //only save the positive bins to save space, only these are of interest
        Complex[] bins = new Complex[Ns/2+1];
        // For real input the bins above Ns/2 mirror the kept ones. For Ns = 8, bins 0 to 4 are
        // kept.
        for(int i=0; i<bins.length; i++)
            bins[i] = this.bins[i];
        this.bins = bins; 
    }

    public double[] inverseFourierTransform()
    {
        Complex[] bins = new Complex[Ns];
        for(int l=0; l<Ns/2+1; l++)
            bins[l] = this.bins[l];
        // Rebuilds the upper half as bin k = conj(bin Ns-k). For Ns = 8, bins 4 to 7 come from
        // bins 4, 3, 2 and 1.
        for(int l=0; l<Ns/2; l++)
            bins[l+Ns/2] = this.bins[Ns/2-l].conj();
        double[] burst = complexArrayToDoubleArray(fourierTransform(bins, true));
        // Scale by 1/Ns, which the transform loop itself never applies.
        for(int i=0; i<burst.length; i++)
            burst[i] /= Ns;
        return burst;
    }

    private Complex[] doubleArrayToComplexArray(double[] input)
    {
        Complex[] output = new Complex[input.length];
        for(int i=0; i<input.length; i++)
            output[i] = new Complex(input[i],0);
        return output;
    }

    private double[] complexArrayToDoubleArray(Complex[] input)
    {
        double[] output = new double[input.length];
        for(int i=0; i<input.length; i++)
            output[i] = input[i].getReal();
        return output;
    }

    /**
     * Works in place on burst, whose length must be Ns, and returns that same array. The two
     * directions differ only in the sign of the exponent.
     */
    private Complex[] fourierTransform(Complex[] burst, boolean inverse)
    {   
        //initialise sign for the exponent in the fourier series
        int sign = inverse?1:-1;

        //scramble the input array to account for the binary 
        //transforms in the FFT algorithm
        Complex[] reversedburst = bitReversalSort(burst);

        //the amount of samples in each mini DFT
        for(int dftsize = 2; dftsize <= Ns; dftsize *= 2)
        {
            //the power to go with the exponential in the fourier series
            Complex power = new Complex(0, sign*2*Math.PI/dftsize);

            //find e^(power) which is equal to the constant of the exponential
            //raised to successive value of k
            Complex expm = power.exp();

            //initialise the exponential constant to e^0 = 1
            Complex exp = new Complex(1,0);

            //do all of the DFT's of size dftsize
            for(int k=0; k<dftsize/2; k++)
            {
                //do all of the binary divide and conquer DFT's for each K
                for(int dft=0; dft<Ns/dftsize; dft++)
                {
                    // In this butterfly, slots l and l + dftsize/2 become even plus and minus odd
                    // times exp, the twiddle for index k.
                    int l = dft*dftsize + k;
                    Complex e_k = reversedburst[l]; //even
                    Complex o_k = reversedburst[l+dftsize/2].mul(exp); //odd
                    reversedburst[l] = e_k.add(o_k);
                    reversedburst[l+dftsize/2] = e_k.sub(o_k);
                }
                exp = exp.mul(expm); //increase exponential power
            }
        }
        return reversedburst;
    }

    private double log2(double d)
    {
        return Math.log(d)/Math.log(2);
    }

    //scramble the input array to account for the binary transforms in the FFT algorithm
    private Complex[] bitReversalSort(Complex[] input)
    {
        //for all these values of i, find the bitreversed values of them and 
        //swap i with i_rev
        for(int i=0; i<input.length; i++)
        {
            int i_rev = bitReverse(i, Ns);
            //check to make sure that we dont double swap numbers
            if(i_rev > i)
            {
                Complex tmp = input[i_rev];
                input[i_rev] = input[i];
                input[i] = tmp;
            }
        }
        return input;
    }

    /**
     * Mirrors the low log2(bitvalue) bits. With bitvalue 8, 1 (001) becomes 4 (100) and 3 (011)
     * becomes 6 (110).
     */
    private int bitReverse(int number, int bitvalue)
    {   
        //devide the bit value by 2
        bitvalue >>= 1;

        //the number you'll be returning
        int reversed = 0;
        int bitvalue2 = 1;
        while(bitvalue != 0)
        {
            //if the bit at bitvalue's position is set, set the mirrored bit in reversed
            if((number & bitvalue) != 0)
                reversed |= bitvalue2;

            bitvalue >>= 1;     //shift the bitvalue across
            bitvalue2 <<= 1;    //start shifting the reversedvalue in the same direction
        }
        return reversed;
    }

    public Complex[] getBins()
    {
        return bins;
    }

    public void setBins(Complex[] bins)
    {
        // Only a half spectrum of Ns/2+1 bins is accepted.
        if(bins.length != this.bins.length)
            throw new RuntimeException("wrong number of bins");

        this.bins = bins;
    }
}
