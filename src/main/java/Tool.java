/**
 * Base for editing tools: holds the wave manager and sequence view, with mouse hooks that do
 * nothing unless overridden.
 */
public class Tool {
	
	protected WaveManager wavmanager;
	protected SequenceView seqview;
	
	Tool ( WaveManager wavmanager, SequenceView seqview ) {
		
		this.wavmanager = wavmanager;
		this.seqview = seqview;
	}
	
	public void mouseClick (int x, int y) {
	}
		
	public void mousePressed(int x, int y) {
	}
	
	public void mouseDrag(int x, int y) {
	}
}
