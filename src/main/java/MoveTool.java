import java.util.Vector;

public class MoveTool extends Tool{
	int lastx, starty;

	MoveTool(WaveManager wavmanager, SequenceView seqview){
		super(wavmanager,seqview);
	}

	public void mousePressed(int x, int y){
		lastx = x;
		starty = y;
	}
	public void mouseDrag(int x, int y){
		GUIPanel.modified = true;
		WaveEdit.modified();

		double secondsleft = SequenceView.secondsleft;
		double secondsright = SequenceView.secondsright;
		int dx = x-lastx;
		int dy = y-starty;

		if(dx == 0 && dy/SequenceView.TRACK_HEIGHT == 0) return;

		double dttime = (dx*(secondsright-secondsleft))/SequenceView.SV_W;
		// Vertical movement is counted in whole 160-pixel tracks. starty advances only by whole
		// tracks, so the remainder carries into the next drag.
		int dtrack = (dy/SequenceView.TRACK_HEIGHT);
		starty += dtrack*SequenceView.TRACK_HEIGHT;

		Vector<WaveClip> clips = wavmanager.getClips();

		// If any selected clip would leave tracks 1 to 4, no clip changes track on this drag. The
		// time shift still applies, but stops where the earliest selected clip reaches 0, so the
		// clips keep their spacing.
		for(int i = 0; i<clips.size(); i++){
			WaveClip clip = clips.get(i);
			if(clip.isSelected()){
				dttime = Math.max(dttime, -clip.starttime);
				int track = clip.getTrack() + dtrack;
				if( track <= 0 || track > 4){
					dtrack = 0;
				}
			}
		}

		for(int i = 0; i<clips.size(); i++){
		 	WaveClip clip = clips.get(i);
			if(clip.isSelected()){
				clip.starttime += dttime;		
				clip.endtime += dttime;

				// A clip pushed before 0 is clamped to 0 and keeps its length. The limit on dttime
				// above already keeps every start at 0 or later.
				if(clip.starttime < 0){
					dttime -= clip.starttime;
					clip.endtime -= clip.starttime; //Correct for backsliding
					clip.starttime = 0;
				}

				int track = clip.getTrack() + dtrack;
				clip.setTrack( track );
			}
		}
		lastx = x;		
		
	}
}
