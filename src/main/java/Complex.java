/**
 * Implements complex numbers.
 */
public class Complex
{
    /**
     * Arithmetic methods return new instances and leave this one unchanged. Only the set methods
     * mutate it.
     */
    private double a,b;

    public Complex(double a, double b) { this.a = a; this.b = b; }
    public Complex(Complex c) { a=c.getReal(); b=c.getImag(); }

    /**
     * Returns the real part.
     * @return
     */
    public double getReal() { return a; }
    /**
     * Returns the imaginary part
     * @return
     */
    public double getImag() { return b; }
    /**
     * Sets the real part
     * @param a
     */
    public void setReal(double a) { this.a=a; }
    /**
     * Sets the imaginary part.
     * @param b
     */
    public void setImag(double b) { this.b=b; }

    /**
     * (a+bi) + (c+di) = (a+c) + (b+d)i
     * @param c
     * @return
     */
    public Complex add(Complex c) { return new Complex(getReal()+c.getReal(), getImag()+c.getImag()); }

    /**
     * (a+bi) - (c+di) = (a-c) + (b-d)i
     * @param c
     * @return
     */
    public Complex sub(Complex c) { return new Complex(getReal()-c.getReal(), getImag()-c.getImag()); }

    /**
     * (a+bi) * (c+di) = (ac-bd) + (ad+bc)i
     * @param c
     * @return
     */
    public Complex mul(Complex c)
    {
        double c1 = c.getReal(); double d = c.getImag();
        return new Complex(a*c1-b*d, a*d+b*c1);
    }

    /**
     * (a+bi)*real = a*real + b*real i
     * @param real
     * @return
     */
    public Complex mul(double real) { return new Complex(a*real, b*real); }

    /**
     * (a+bi)/real = a/real + b/real i
     * @param real
     * @return
     */
    public Complex div(double real) { return new Complex(a/real, b/real); }

    /**
     * conj(a+bi) = a-bi
     * @return
     */
    public Complex conj() { return new Complex(a,-b); }

    /**
     * Computes the complex exponent.
     * exp(c+di) = e^(c+di) = e^c (cos d + i sin d)
     * @return
     */
    public Complex exp() { return new Complex(Math.exp(a)*Math.cos(b),Math.exp(a)*Math.sin(b)); }
    
    /**
     * Computes the modulus of the complex number.
     * |a+bi| = sqrt(a^2 + b^2)
     * @return
     */
    public double getModulus() { return Math.sqrt(a*a+b*b); }

    /**
     * Computes the argument. For a complex number x = a+bi, arg(x) = 2*arctan(b/(mod(x) + a))
     * returned in radians.
     * @return
     */
    public double getArgument()
    {
        // The half-angle form gives an angle in (-π, π] without quadrant checks. The denominator
        // is zero only on the non-positive real axis, zero included, where π is returned.
        if (getModulus()+a != 0)
            return 2*Math.atan(b/(getModulus()+a));
        else
            return Math.PI;
    }

    /**
     * Sets the length (modulus) of the complex number.
     */
    public void setModulus(double newmod)
    {
        double oldmod = this.getModulus();
        if (oldmod == 0) return; // a zero number is left unchanged
        // Scaling both parts by the same ratio keeps the argument unchanged.
        a *= newmod/oldmod;
        b *= newmod/oldmod;
    }

    /**
     * Sets the angle in radians of the complex number in the
     * complex plane.
     * @param newarg
     */
    public void setArgument(double newarg)
    {
        double x = Math.cos(newarg);
        double y = Math.sin(newarg);
        // The modulus is kept, so a zero number stays zero whatever the angle.
        double mod = this.getModulus();
        a = x*mod;
        b = y*mod;
    }

    /**
     * A negative imaginary part prints as "a+-bi".
     */
    public String toString() { return a+"+"+b+"i"; }

    /**
     * Built through the copy constructor, not super.clone, so it needs no Cloneable.
     */
    public Object clone() { return new Complex(this); }
}
