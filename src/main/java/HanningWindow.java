/**
 * Gives the Hann window weight for sample i of an Nw-sample window.
 */
public class HanningWindow extends Window
{
    //constructor
    public HanningWindow() {}
    //windowing function
    public double windowingFunction(double i, double Nw)
    {
        return 0.5*(1.0 - Math.cos((2.0*Math.PI*i)/(Nw - 1.0)));
    }
}
