/*
 * Places the left or right time marker where the user clicks, keeping left before right.
 */
import javax.swing.JOptionPane;

public class MarkerTool extends Tool{
	int type; //2 is left, anything else is right

	MarkerTool(SequenceView seqview, int type){
		super(null,seqview);
		this.type = type;
	}

	public void mouseClick(int x, int y){
		double secondsleft = SequenceView.secondsleft;
		double secondsright = SequenceView.secondsright;

		double clicktime;	
		x -= SequenceView.SV_X;
		// Turns the click's pixel offset into seconds across the visible range; with 10 to 20
		// seconds shown, a click halfway across SV_W gives 15.
		clicktime = secondsleft + (((double)x)/SequenceView.SV_W)*(secondsright-secondsleft);

		if( type == 2 ){ //Leftmarker
			// A negative right marker counts as unset, so the left one can then go anywhere.
			if(SequenceView.rightmarker < 0 || clicktime < SequenceView.rightmarker)
				SequenceView.leftmarker = clicktime;
			else
				JOptionPane.showMessageDialog(null,"Cannot place left marker past right marker","Marker error",JOptionPane.ERROR_MESSAGE);
		}else{ //Rightmarker
			// The check mirrors the left marker: a negative left marker allows any position.
			if(SequenceView.leftmarker < 0 || clicktime > SequenceView.leftmarker)
				SequenceView.rightmarker = clicktime;
			else
				JOptionPane.showMessageDialog(null,"Cannot place right marker before left marker","Marker error",JOptionPane.ERROR_MESSAGE);
		}
	}
}
