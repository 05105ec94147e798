/*
 * Asks the user for file names and confirmations, then hands the actual project and audio work to
 * the shared GUIPanel. The save, load and render methods each show a JFileChooser with a local
 * extension filter and add the missing extension to the chosen name. Save and render also confirm
 * before overwriting an existing file. New-project and quit first offer to save modified data.
 * Rendering goes on to a separate format frame whose OK button calls panel.saveWaveFile with the
 * chosen settings. Save and load also update the title of WaveEdit.frame.
 */
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

public class IODialogs{

	/**
	 * Every action in this class reads or changes this panel, and it is also the parent of the
	 * file choosers.
	 */
	GUIPanel panel;

	//Constructor
	public IODialogs( GUIPanel panel ){
		this.panel = panel;
	}

	public void ShowSaveDialog( ) {

        	// Accepts .wep files and every directory, so folders can still be opened while
        	// browsing; it is added beside the chooser's default all-files filter rather than
        	// replacing it.
        	class DialogboxFilter extends FileFilter{
		    	public boolean accept(File file) {
				String filename = file.getName();
				if (!filename.endsWith(".wep") && !file.isDirectory()) { return false; } 
				else { return true; }
		    	}
		    	public String getDescription() {
				return "WaveEdit project files (*.wep)";
		    	}
	        }	

		JFileChooser dialog = new JFileChooser();	
		dialog.addChoosableFileFilter(new DialogboxFilter());
		int choice = dialog.showSaveDialog(panel);
		if (choice == JFileChooser.APPROVE_OPTION) {
			File targetFile = dialog.getSelectedFile();
			// A name without the suffix gets it appended, so choosing "song" saves to "song.wep";
			// a name already ending in ".wep" is kept as it is.
			if(!targetFile.getName().endsWith(".wep"))
				targetFile = new File(targetFile.getAbsolutePath()+".wep");

			if( targetFile.exists() ){
				choice = JOptionPane.showConfirmDialog(null,"Project already exists. Do you want to overwrite it?","Confirm overwrite project",JOptionPane.YES_NO_OPTION);
				// Answering No returns without saving; Yes breaks out and continues to the save
				// below.
				switch(choice){
					case JOptionPane.YES_OPTION:
						break;
					case JOptionPane.NO_OPTION:
						return;
				}
			}
			// The window title then shows only the file name, not the full path.
			panel.saveProject(targetFile);
			WaveEdit.frame.setTitle("WaveEdit 1.00 - "+targetFile.getName());
		}
	}

	public void ShowLoadDialog( ) {

        	class DialogboxFilter extends FileFilter{
		    	public boolean accept(File file) {
				String filename = file.getName();
				if (!filename.endsWith(".wep") && !file.isDirectory()) { return false; } 
				else { return true; }
		    	}
		    	public String getDescription() {
				return "WaveEdit project files (*.wep)";
		    	}
	        }	

		JFileChooser dialog = new JFileChooser();
		dialog.addChoosableFileFilter(new DialogboxFilter());
		int choice = dialog.showOpenDialog(panel);
		if (choice == JFileChooser.APPROVE_OPTION) {
			File targetFile = dialog.getSelectedFile();
			// The suffix rule is the same as in the save dialog, so choosing "song" loads
			// "song.wep".
			if(!targetFile.getName().endsWith(".wep"))
				targetFile = new File(targetFile.getAbsolutePath()+".wep");
			// Clearing first means the loaded project does not mix with the clips already on the
			// panel.
			panel.clear();
			panel.loadProject(targetFile);
			WaveEdit.frame.setTitle("WaveEdit 1.00 - "+targetFile.getName());
		}
	}

	public void NewProject( ) {
		// The prompt appears only when the panel reports modified data; otherwise the method goes
		// straight to clearing.
		if( panel.hasModifiedData() ){
			int choice = JOptionPane.showConfirmDialog(null,"Project has been modified. Save changes before continuing?","Project modified",JOptionPane.YES_NO_OPTION);
			switch(choice){
				case JOptionPane.YES_OPTION:
					// The no-argument save is tried first; if it returns false, the save dialog
					// lets the user pick a target file.
					if( !panel.saveProject() )
						ShowSaveDialog();
					panel.clear();
					break;
				case JOptionPane.NO_OPTION:
					panel.clear();
					break;
			}
		}
		// This clear runs on every path, after any saving, so the new project always starts empty.
		panel.clear();
		WaveEdit.frame.setTitle("WaveEdit 1.00 - untitled project");
		WaveEdit.setMenuEnablings(false);
	}

	public void RenderToFile( ) {

        	class DialogboxFilter extends FileFilter{
		    	public boolean accept(File file) {
				String filename = file.getName();
				if (!filename.endsWith(".wav") && !file.isDirectory()) { return false; } 
				else { return true; }
		    	}
		    	public String getDescription() {
				return "Wave files (*.wav)";
		    	}
	        }	

		JFileChooser dialog = new JFileChooser();
		dialog.addChoosableFileFilter(new DialogboxFilter());
		int choice = dialog.showSaveDialog(panel);
		if (choice == JFileChooser.APPROVE_OPTION) {
			File targetFile = dialog.getSelectedFile();
			// Same suffix rule with ".wav", so "mix" becomes "mix.wav".
			if(!targetFile.getName().endsWith(".wav"))
				targetFile = new File(targetFile.getAbsolutePath()+".wav");
			
			if( targetFile.exists() ){
				choice = JOptionPane.showConfirmDialog(null,"File already exists. Do you want to overwrite it?","Confirm overwrite file",JOptionPane.YES_NO_OPTION);
				switch(choice){
					case JOptionPane.YES_OPTION:
						break;
					case JOptionPane.NO_OPTION:
						return;
				}	
			}		
			// This method only settles the target file; the format frame does the writing when its
			// OK button is pressed.
			showWaveFormatDialog(targetFile);
		}
	}

	public void Quit( ) {
		if( panel.hasModifiedData() ){
			int choice = JOptionPane.showConfirmDialog(null,"Project has been modified. Save changes before exiting?","Project modified",JOptionPane.YES_NO_OPTION);
			switch(choice){
				case JOptionPane.YES_OPTION:
					// Same save fallback as NewProject: if the no-argument save returns false, the
					// save dialog is shown before exiting.
					if( !panel.saveProject() ) ShowSaveDialog();
					break;
				case JOptionPane.NO_OPTION:
					break;
			}

		}
		// Reached after any of the choices, so the process exits whether or not anything was
		// saved.
		System.exit(0);
	}

	/**
	 * Builds and shows a separate frame, then returns at once; the wave file is written later,
	 * inside the OK listener.
	 */
	public void showWaveFormatDialog( final File file ){
		final JFrame waveFormatFrame = new JFrame("Choose prefered format");
		// Six rows by two columns fit the twelve components added below, each label followed by
		// its control.
		final GridLayout gridLayout = new GridLayout(6,2);
		final JPanel waveFormatPanel = new JPanel();
		waveFormatPanel.setLayout(gridLayout);
		final JLabel lb_framesize = new JLabel("Framesize:");
		final JLabel lb_samplerate = new JLabel("Sample rate");

		final JLabel lb_fullTime = new JLabel("Save it all");
		final JLabel lb_startTime = new JLabel("Start time in seconds");
		final JLabel lb_endTime = new JLabel("End time in seconds");
		
		final String[] framesizes = { "8-bit", "16-bit"};
		final String[] samplerates = { "11025 Hz", "22050 Hz", "44100 Hz"};
		final JComboBox cb_framesizes = new JComboBox(framesizes);
		final JComboBox cb_samplerates = new JComboBox(samplerates);
		final JTextField tf_startTime = new JTextField(8);
		final JTextField tf_endTime = new JTextField(8);
		final JCheckBox cb_fullTime = new JCheckBox();
		final JButton bt_ok = new JButton("OK");
		final JButton bt_cancel = new JButton("Cancel");

		class OKButtonListener implements ActionListener {
    			public void actionPerformed(ActionEvent e) {
				// These defaults are used when no combo item matches, and the time defaults also
				// apply when parsing fails.
				int framesize = 16;
				float samplerate = 44100f;
				 double startTime = 0.0, endTime = -1.0;

				String strFrameSize = (String)cb_framesizes.getSelectedItem();
				 // The chosen bit depth is passed on as 1 for "8-bit" or 2 for "16-bit".
				 if( strFrameSize.equals("8-bit") ) framesize = 1;
				 if( strFrameSize.equals("16-bit") ) framesize = 2;

				String strSampleRate = (String)cb_samplerates.getSelectedItem();
				 if( strSampleRate.equals("11025 Hz") ) samplerate = 11025f;
				 if( strSampleRate.equals("22050 Hz") ) samplerate = 22050f;
				 if( strSampleRate.equals("44100 Hz") ) samplerate = 44100f;

				 // getSelectedObjects returns null while the box is unchecked, so only then are
				 // the time fields read; when it is checked, 0.0 and -1.0 are passed unchanged.
				 if( cb_fullTime.getSelectedObjects() == null ){
					 // If the text does not parse, a message is printed and startTime stays 0.0;
					 // in the same way, endTime stays -1.0.
					 try{ startTime=Double.parseDouble(tf_startTime.getText()); } 
					 catch(Exception ex){System.out.println(tf_startTime.getText()+" is not a valid starttime");}
					 try{ endTime=Double.parseDouble(tf_endTime.getText()); } 
					 catch(Exception ex){System.out.println(tf_endTime.getText()+" is not a valid endtime");}
				 }
		
    				try{
					if( panel.saveWaveFile( file, startTime, endTime, samplerate, framesize ) ){
						// The frame is closed on both success and failure. It stays open only if
						// saveWaveFile throws.
						waveFormatFrame.dispose();
					}else{
						waveFormatFrame.dispose();
						System.out.println("Error during save");
					}
				} catch(Exception ex){
					System.out.println("Exception:"+ex);
					ex.printStackTrace();
				}
    			}
  		}
		ActionListener oklistener = new OKButtonListener();
		bt_ok.addActionListener(oklistener);

		class CancelButtonListener implements ActionListener {
    			public void actionPerformed(ActionEvent e) {
    				// Closes the frame without writing anything.
    				waveFormatFrame.dispose();
    			}
  		}
		ActionListener cancellistener = new CancelButtonListener();
		bt_cancel.addActionListener(cancellistener);

		waveFormatPanel.add(lb_framesize);
		waveFormatPanel.add(cb_framesizes);
		waveFormatPanel.add(lb_samplerate);
		waveFormatPanel.add(cb_samplerates);
		waveFormatPanel.add(lb_fullTime);
		waveFormatPanel.add(cb_fullTime);
		waveFormatPanel.add(lb_startTime);
		waveFormatPanel.add(tf_startTime);
		waveFormatPanel.add(lb_endTime);
		waveFormatPanel.add(tf_endTime);
		waveFormatPanel.add(bt_ok);
		waveFormatPanel.add(bt_cancel);

		waveFormatFrame.getContentPane().add(waveFormatPanel);
		waveFormatFrame.pack();
		// A null argument centres the frame on the screen.
		waveFormatFrame.setLocationRelativeTo(null);
		waveFormatFrame.setResizable(false);
		waveFormatFrame.setVisible(true);
	}
}
