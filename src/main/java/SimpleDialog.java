/*
 * Builds a small form with one text field per given label and Ok and Cancel buttons, and reports
 * the outcome through the caller's ReturnInterface. Ok disposes the window and passes the field
 * texts, in label order, to pressedOk. Cancel disposes it and calls pressedCancel. The title bar
 * close button does nothing, so the two buttons are the way to end the dialog.
 */
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SimpleDialog {
	private Vector<JLabel> jlabels;
	private Vector<JTextField> jtextfields;
	private ReturnInterface returnclass;
	private JFrame frame;
	
	public SimpleDialog(String title, Vector<String> labels, ReturnInterface returnclass) {
		this.returnclass = returnclass;
		frame = new JFrame(title);
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		
		jlabels = new Vector<JLabel>();
		jtextfields = new Vector<JTextField>();
		for (String label: labels) {
			jlabels.add(new JLabel(label));
			// Fields start empty and 4 columns wide, and each shares its label's index.
			jtextfields.add(new JTextField("", 4));
		}
		
		JButton okButton = new JButton("Ok");
		JButton cancelButton = new JButton("Cancel");
		
		ActionListener oklistener = new OKButtonListener();
        okButton.addActionListener( oklistener );
        
        ActionListener cancellistener = new CancelButtonListener();
        cancelButton.addActionListener( cancellistener );
		
		JPanel panel = new JPanel();
        // One row per label plus a row for the buttons, so with no labels only the buttons show.
        panel.setLayout( new GridLayout(labels.size()+1,2) );
        
        for (int i=0; i<labels.size(); i++) {
        	panel.add(jlabels.get(i));
        	panel.add(jtextfields.get(i));
        }
        
        panel.add( okButton );
        panel.add( cancelButton );
        
        frame.setContentPane(panel);
        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setResizable(false);

        frame.show();
	}
	
	private class OKButtonListener implements ActionListener {
        public void actionPerformed( ActionEvent e ) {
            frame.dispose();
            Vector<String> strings = new Vector<String>();
            for (JTextField jtextfield: jtextfields) {
            	// Texts are passed as typed, empty strings included; any parsing is left to
            	// pressedOk.
            	strings.add(jtextfield.getText());
            }
            returnclass.pressedOk(strings);
        }
    }
	
	private class CancelButtonListener implements ActionListener {
        public void actionPerformed( ActionEvent e ) {
            frame.dispose();
            returnclass.pressedCancel();
        }
    }
	
	public interface ReturnInterface {
		void pressedOk(Vector<String> strings);
		void pressedCancel();
	}
}
