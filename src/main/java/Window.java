public abstract class Window
{
  public abstract double windowingFunction(double index, double length);
  
  public double[] getBurst(double[] timeslice)
  {
    int Nw = timeslice.length;
    
    double[] burst = new double[Nw];
    
    for (int i = 0; i < Nw; i++)
    {
      burst[i] = windowingFunction (i,Nw) * timeslice[i];
    }
    
    return burst;
  }
  
  public double[] getBurst(double[] sample, int startindex, int windowsize)
  {
    int Nw = windowsize;
    
    double[] burst = new double[Nw];
    
    for (int i = 0; i < Nw; i++)
    {
      // Positions before 0 keep the default 0, so startindex -2 with windowsize 4 zeroes the first
      // two entries.
      if (startindex+i >= 0)
      {
        if (startindex+i < sample.length)
          burst[i] = windowingFunction(i,Nw) * sample[startindex+i];
        else
          burst[i] = 0;
      }
    }
    
    return burst;
  }
  
  // ----- WINDOWING FUNCTIONS CHANGE AMPLITUDE AND AS SUCH THE GAIN NEEDS TO BE FOUND -----
  public double getWindowingGain(int windowsize, int windowoverlap)
  {
    int Nw = windowsize;
    
    double[] ds = new double[windowsize]; // This will have the overlapping windows mixed into it
    
    // Integer division. For example, windowsize 1024 with overlap 4 gives 256. An overlap of 0
    // throws ArithmeticException.
    int windowjump = (windowsize/windowoverlap); // Jump forwards by how much? 2 means jump half window size, 4 means jump 1/4 window size.
    
    for (int win = 0; win < windowoverlap; win++)
    {
      int windowstart = windowjump * win;
      
      for (int i = 0; i < windowsize; i++)
      {
        // Sums the squared window, wrapping with modulo so the buffer holds one steady period of
        // overlapped windows.
        ds[(windowstart + i) % windowsize] += (windowingFunction (i,Nw) * windowingFunction (i,Nw));
      }
    }
    
    double max = 0;
    
    for (double d : ds)
    {
      max = Math.max(d, max);
    }
    
    return max;
  }
}
