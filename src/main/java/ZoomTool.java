/**
 * Zooms the shared SequenceView time range around a clicked point. mouseClick zooms in or out
 * according to state, then recentres the new view width on the clicked time.
 */
public class ZoomTool extends Tool
{
  public static final int ZOOM_IN  = 0;
  public static final int ZOOM_OUT = 1;
  
  private int state = ZOOM_IN;
  // ^ whether the tool zooms in or zooms out
  
  ZoomTool(WaveManager wavmanager, SequenceView seqview)
  {
    super(wavmanager,seqview);
  }
  
  public void setState(int newstate)
  {
    state = newstate;
  }
  
  public int getState()
  {
    return state;
  }
  
  public void mouseClick(int x, int y)
  {
     // ----- SPECIFY NEW SECONDSLEFT AND SECONDSRIGHT ------
     
     double secondsleft  = SequenceView.secondsleft;
     double secondsright = SequenceView.secondsright;
     x -= SequenceView.SV_X;
     
     // Converts the x pixel, now relative to the view's left edge, into seconds. For example, a
     // 0–10 s view over an SV_W of 500 maps x 250 to 5 s. This must be read before zooming changes
     // the range.
     double clicktime = secondsleft + ((x/(double)SequenceView.SV_W)*(secondsright - secondsleft));
     
     switch (state)
     {
       case ZOOM_IN:
         seqview.zoomin();
         break;
       case ZOOM_OUT:
         seqview.zoomout();
         break;
     }
     
     secondsleft  = SequenceView.secondsleft;
     secondsright = SequenceView.secondsright;
     
     double windowwidth = secondsright - secondsleft;
     
     // ----- CENTRE THE NEW VIEW ON THE CLICKED TIME, KEEPING IT FROM STARTING BEFORE 0 -----
     SequenceView.secondsleft  = clicktime-0.5*windowwidth;
     SequenceView.secondsright = clicktime+0.5*windowwidth;
     
     // Shifts both ends right by the overshoot, so the view keeps its width.
     if (SequenceView.secondsleft < 0)
     {
        double delta = 0-SequenceView.secondsleft;
        SequenceView.secondsleft  += delta;
        SequenceView.secondsright += delta;
     }
  }
}
