/**
 * Moves the sequence view's cursor along with the playback until it is interrupted. The position
 * is read from the unmuted clip that ends last, which PlaybackThread keeps in activeclip.
 */
public class CursorUpdateThread extends Thread {
	GUIPanel p;
	PlaybackThread playbackthread;

	// Standard constructor
	CursorUpdateThread(GUIPanel ap, PlaybackThread pt) {
		this.p = ap;
		this.playbackthread = pt;
	}

	// Every 50 ms the cursor is set to the playing position on the timeline and the panel is
	// repainted. An interrupt ends the thread and leaves the cursor where it is.
	public void run() {
		try {
			while (!isInterrupted()) {
				WaveClip clip = playbackthread.activeclip;
				if (clip != null) {
					SequenceView.cursor = clip.starttime + clip.getPosition();
					p.repaint();
				}
				Thread.sleep(50);
			}
		}
		catch (InterruptedException e) {
		}
	}
}
