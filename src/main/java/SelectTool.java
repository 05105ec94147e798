/*
 * Selects the clips under a mouse click on the sequence view and enables menu items from how many
 * are selected. Without multiselect, every clip is deselected first, and numselected carries the
 * count from click to click.
 */
import java.util.Vector;

public class SelectTool extends Tool {
	boolean multiselect = false;
	int numselected = 0;
	
	SelectTool(WaveManager wavmanager, SequenceView seqview) {
		super(wavmanager, seqview);
	}
	
	public void enableMultiSelect() {
		multiselect = true;
	}
	
	public void disableMultiSelect() {
		multiselect = false;
	}

	public void mouseClick(int x, int y) {
		double secondsleft = SequenceView.secondsleft;
		double secondsright = SequenceView.secondsright;
	
		x -= SequenceView.SV_X;
		
		double clicktime = secondsleft + (x)/(double)SequenceView.SV_W*(secondsright-secondsleft);
		// Tracks are numbered from 1 and are 160 px tall, so y 197 gives (197-32)/160+1 = 2.
		int track = (y-SequenceView.SV_Y)/SequenceView.TRACK_HEIGHT + 1;

		Vector<WaveClip> clips = wavmanager.getClips();

		for (int i=0; i<clips.size(); i++) {
			WaveClip clip = clips.get(i);

			if (!multiselect) {
				if (clip.isSelected()) numselected--;
				clip.deselect();
			}
			// Bounds are inclusive, so a click exactly on a clip edge selects it.
			if (clip.starttime <= clicktime && clip.endtime >= clicktime && clip.track==track) {
				if (!clip.isSelected()) numselected++;
				clip.select();
			}
		}
		if (numselected==1) {
			WaveEdit.infoitem.setEnabled(true);
		}
		else {
			WaveEdit.infoitem.setEnabled(false);
		}
		if (numselected>0) {
			WaveEdit.setMenuEnablings(true);
		}
		// Negative markers mean unset, so menus are disabled only when nothing is selected and no
		// marker is placed.
		if (numselected == 0 && SequenceView.leftmarker < 0 && SequenceView.rightmarker < 0) {
			WaveEdit.setMenuEnablings(false);
		}
	}
	
	public void mouseDrag(int x, int y) {
		
	}
}
