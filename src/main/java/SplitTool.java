/*
 * Splits the first clip on the active track that strictly contains the clicked time, cutting at
 * that time, and adds the returned second part to the clip list. The document is marked modified
 * on every click, even one that hits no clip.
 */
import java.util.Vector;

public class SplitTool extends Tool {
	int lastx;
	int lasty;
	
	SplitTool(WaveManager wavmanager, SequenceView seqview) {
		super(wavmanager, seqview);
	}
	
	public void mouseClick(int x, int y) {
		GUIPanel.modified = true;
		WaveEdit.modified();
		double secondsleft = SequenceView.secondsleft;
		double secondsright = SequenceView.secondsright;
		
		x -= SequenceView.SV_X;
		
		double clicktime = secondsleft + (x)/(double)SequenceView.SV_W*(secondsright-secondsleft);
		
		Vector<WaveClip> clips = wavmanager.getClips();
		
		for (int i=0; i<clips.size(); i++) {
			WaveClip clip = clips.get(i);
			
			if (clip.getTrack()==SequenceView.activetrack && clip.starttime<clicktime && clip.endtime>clicktime) {
				try {
					WaveClip lasthalf = clip.splitInTwo(clicktime-clip.starttime);
					wavmanager.addClip(lasthalf);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				
				return;
			}
		}		
	}
	
}
