/**
 * Gives the Blackman weight at position i of an Nw-point window: 0 at both ends and 1 in the
 * middle.
 */
public class BlackmanWindow extends Window
{
    public BlackmanWindow() { }
    public double windowingFunction(double i, double Nw)
    {
        return 0.42 - 0.5*Math.cos(2.0*Math.PI*i/(Nw-1.0)) + 0.08*Math.cos(4.0*Math.PI*i/(Nw-1.0));
    }
}
