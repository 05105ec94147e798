/*
 * Plays the clips from the shared cursor time on this thread while a cursor update thread runs
 * alongside it. Each clip is started at once, started from an offset, or started after a sleep.
 * Then the unmuted clip that ends last is polled until it stops, and the updater is interrupted.
 */
import java.util.Vector;

public class PlaybackThread extends Thread {
	GUIPanel p;
	WaveManager wavemanager;
	CursorUpdateThread cursorupdatethread;
	public boolean running = false;
	public volatile WaveClip activeclip = null;
	
	// Standard constructor
	PlaybackThread(GUIPanel ap, WaveManager wm) {
		this.p = ap;
		this.wavemanager = wm;

		cursorupdatethread = new CursorUpdateThread(ap,this);
		
	}

	// The playback thread. Iterates through, plays back any relevant clip, and waits for it to finish.
	public void run() {
		try {
			running = true;
			cursorupdatethread.start();
			
            double cursor = SequenceView.cursor;
            double lastfinishtime = 0.0;
            
            Vector<WaveClip> clips = wavemanager.getClips();
           
			for (int i=0; i<clips.size(); i++) {
				WaveClip clip = clips.get(i);
				if (clip.starttime < cursor && clip.endtime > cursor) {
					clip.playFromPosition(cursor - clip.starttime);
				}
				else if (clip.starttime == cursor) {
					clip.play();
				}
				else if (clip.starttime > cursor) {
					try {
						// The local cursor moves to each waited-for start, so from 0, clips
						// starting at 2 and 5 s give sleeps of 2000 then 3000 ms.
						Thread.sleep( (int)((clip.starttime - cursor)*1000));
						cursor = clip.starttime;
					}
					catch (Exception e) {
						// Any failure of the sleep, interruption included, ends playback through
						// the outer catch.
						throw new InterruptedException();
					}
					clip.play();
				}
				// Tracks are numbered from 1, hence the minus one.
				if (!SequenceView.muted[clip.getTrack()-1] && clip.endtime > lastfinishtime) {
					lastfinishtime = clip.endtime;
					activeclip = clip;
				}
			}
			

			boolean notrunning = false;
			while (!notrunning) {
				notrunning = true;
				// With no unmuted clip, this loop ends after a single 50 ms sleep.
				if (activeclip != null) {
					if (activeclip.isRunning()) {
						notrunning = false;
					}
				}
				Thread.sleep(50);
			}
			cursorupdatethread.interrupt();
			running = false;
		}
		catch (Exception e) {
			cursorupdatethread.interrupt();
			cursorupdatethread = null;
			running = false;
		}
	}
}
