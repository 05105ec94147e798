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

	// Every 50 ms the cursor is moved and the panel repainted, until an interrupt ends the thread.
	public void run() {
		try {
			while (!isInterrupted()) {
				moveCursor();
				Thread.sleep(50);
			}
		}
		catch (InterruptedException e) {
		}
		// Once more after the interrupt, so the cursor stays where playback got to.
		moveCursor();
	}

	// Sets the cursor to the playing position on the timeline.
	private void moveCursor() {
		WaveClip clip = playbackthread.activeclip;
		if (clip != null) {
			SequenceView.cursor = clip.starttime + clip.getPosition();
			p.repaint();
		}
	}
}
