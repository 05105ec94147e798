/*
 * Builds the main editing panel of a wave editor and routes user input from it to three shared
 * static objects: a SequenceView for the timeline, a WaveManager holding the clips, and a
 * ToolPalette that owns the editing tools. Mouse events inside the sequence view go to the active
 * tool. Clicks elsewhere are resolved by ToolPalette.click into zoom, scroll, track, mute, rewind
 * and play commands. Keyboard shortcuts reach the same operations through the Swing input and
 * action maps, and plain letter keys switch tools just as the clickable icon labels do. Edits set
 * the static modified flag and notify WaveEdit, and a successful save through WaveManager's
 * serialization clears it again.
 */
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.filechooser.FileFilter;

public class GUIPanel extends JPanel implements MouseListener, MouseMotionListener, KeyListener
{
	static SequenceView seqview=new SequenceView();
	static WaveManager wavmanager=new WaveManager();
	/**
	 * Static initializers run in textual order, so seqview and wavmanager already exist when they
	 * are passed here; moving this line above them would hand ToolPalette nulls.
	 */
	static ToolPalette toolpalette=new ToolPalette(wavmanager, seqview);
	/**
	 * Target of saveProject(); null means the project has not been saved or loaded yet, which
	 * makes saveProject() return false and the save action open a dialog instead.
	 */
	File projectfile=null;
	
	/**
	 * Static and public, so one flag covers the whole program; the editing paths here set it, and
	 * in this file only a successful saveProject() clears it.
	 */
	public static boolean modified=false;
	
	Image selectcursorimage;
	Cursor defaultcursor,movecursor,leftmarkercursor,rightmarkercursor,splitcursor,selectcursor;
	/**
	 * Cursor of the current tool; mouseMoved shows it only while the pointer is over the sequence
	 * view, and paintComponent resets it from the palette's tool id on every repaint.
	 */
	Cursor activecursor;
	Cursor zoomcursorplus;
	Cursor zoomcursorminus;
	
	/**
	 * Kept from the constructor so showAbout can load its logo image with the same toolkit.
	 */
	Toolkit tk;	
	
	
	/**
	 * Does nothing without a selected clip. showInputDialog returns null when the dialog is
	 * cancelled or closed, so only a confirmed entry renames the clip and marks the project
	 * modified.
	 */
	public void rename()
	{
		WaveClip clip=wavmanager.getSelectedClip();
		if (clip!=null)
		{
			String newname=JOptionPane.showInputDialog(this,"WaveClip name:","Enter name of WaveClip",JOptionPane.PLAIN_MESSAGE);
			if (newname!=null)
			{
				clip.setName(newname);
				modified = true;
				WaveEdit.modified();
			}
		}
	}
	
	
	//Add Mouse Listener to the created JLabels
	//Add all JLabels to Panel
	//Add at specific location, complete Tool Palatte interface
	private void buildToolpalette()
	{	
		// Absolute positioning: without a null layout the panel's layout manager would rearrange
		// the labels and override the setSize and setLocation calls below.
		setLayout(null);
		
		//This build the selection tool button
		ImageIcon selicon=new ImageIcon("selecttool_palette.gif");
		// The six tool labels form a two-column grid at x 950 and 978, with rows at y 40, 68 and
		// 96, each 28 pixels apart: select and move, then left and right marker, then split and
		// zoom.
		JLabel select_label=new JLabel(selicon);
		select_label.setToolTipText("Select tool (s)");
		// With no layout manager a component keeps a zero size until one is set, so each label is
		// sized to its icon or it would not show at all.
		select_label.setSize(select_label.getPreferredSize());
		select_label.setLocation(950,40);
		
		// Only mouseClicked reacts; the other four methods are empty because MouseListener
		// requires all five.
		MouseListener sellistner=new MouseListener(){
		
			public void mouseEntered(MouseEvent e) {}
			public void mouseExited(MouseEvent e) {}
			public void mousePressed(MouseEvent e) {    
			}
			public void mouseReleased(MouseEvent e) {
			}
			
			//All the functionality of the "button" is in this mouseClicked(mouseevent e) function.
			public void mouseClicked(MouseEvent e) {
				// Each label sets the same tool and cursor as its key in keyTyped.
				toolpalette.setTool(ToolPalette.SELECT_TOOL);
				activecursor = selectcursor;
				setCursor(activecursor);
				updateUI();
			}
		};
		
		select_label.addMouseListener(sellistner);
		add(select_label);
		
		ImageIcon movicon=new ImageIcon("movetool_palette.gif");
		JLabel move_label=new JLabel(movicon);
		move_label.setToolTipText("Move tool (v)");
		move_label.setSize(move_label.getPreferredSize());
		move_label.setLocation(978,40);
		
		MouseListener movlistner=new MouseListener(){
		
			public void mouseEntered(MouseEvent e) {
			}
			public void mouseExited(MouseEvent e) {
				
			}
			public void mousePressed(MouseEvent e) {      
			}
			public void mouseReleased(MouseEvent e) {
			}
			
			public void mouseClicked(MouseEvent e) {
				toolpalette.setTool(ToolPalette.MOVE_TOOL);
				activecursor = movecursor;
				setCursor(activecursor);
				updateUI();
			}
		};
		
		move_label.addMouseListener(movlistner);
		add(move_label);
		
		ImageIcon lefticon=new ImageIcon("leftmarkertool_palette.gif");
		JLabel left_label=new JLabel(lefticon);
		left_label.setToolTipText("Left marker tool (l)");
		left_label.setSize(left_label.getPreferredSize());
		left_label.setLocation(950,68);
		
		MouseListener leftlistner=new MouseListener(){
		
			public void mouseEntered(MouseEvent e) { 
			}
			public void mouseExited(MouseEvent e) {
				
			}
			public void mousePressed(MouseEvent e) {        
			}
			public void mouseReleased(MouseEvent e) {
			}

			public void mouseClicked(MouseEvent e) {
				toolpalette.setTool(ToolPalette.LEFT_MARKER);
				activecursor = leftmarkercursor;
				setCursor(activecursor);
				updateUI();
			}
		};
		
		left_label.addMouseListener(leftlistner);
		add(left_label);
		
		ImageIcon righticon=new ImageIcon("rightmarkertool_palette.gif");
		JLabel right_label=new JLabel(righticon);
		right_label.setToolTipText("Right marker tool (r)");
		right_label.setSize(right_label.getPreferredSize());
		right_label.setLocation(978,68);
		
		MouseListener rightlistner=new MouseListener(){
		
			public void mouseEntered(MouseEvent e) {
			}
			public void mouseExited(MouseEvent e) {
				
			}
			public void mousePressed(MouseEvent e) {
				
			}
			public void mouseReleased(MouseEvent e) {
				
			}
			public void mouseClicked(MouseEvent e) {
				toolpalette.setTool(ToolPalette.RIGHT_MARKER);
				activecursor = rightmarkercursor;
				setCursor(activecursor);
				updateUI();
			}
		};
		
		right_label.addMouseListener(rightlistner);
		add(right_label);
		
		ImageIcon spliticon=new ImageIcon("splittool_palette.gif");
		JLabel split_label=new JLabel(spliticon);
		split_label.setToolTipText("Split tool (p)");
		split_label.setSize(split_label.getPreferredSize());
		split_label.setLocation(950,96);
		
		MouseListener splitlistner=new MouseListener(){
		
			public void mouseEntered(MouseEvent e) {
			}
			public void mouseExited(MouseEvent e) {
				
			}
			public void mousePressed(MouseEvent e) { 
			}
			public void mouseReleased(MouseEvent e) {
			}
			public void mouseClicked(MouseEvent e) {
				toolpalette.setTool(ToolPalette.SPLIT_TOOL);
				activecursor = splitcursor;
				setCursor(activecursor);
				updateUI();
			}
		};
		
		split_label.addMouseListener(splitlistner);
		add(split_label);
		
		ImageIcon zoomicon=new ImageIcon("zoomtool_palette.gif");
		JLabel zoom_label=new JLabel(zoomicon);
		zoom_label.setToolTipText("Zoom tool (z)");
		zoom_label.setSize(zoom_label.getPreferredSize());
		zoom_label.setLocation(978,96);
		
		MouseListener zoomlistner=new MouseListener(){
		
			public void mouseEntered(MouseEvent e) {
			}
			public void mouseExited(MouseEvent e) {

			}
			public void mousePressed(MouseEvent e) {
			}
			public void mouseReleased(MouseEvent e) {
			}
			public void mouseClicked(MouseEvent e) {
				toolpalette.setTool(ToolPalette.ZOOM_TOOL);
				// The zoom tool always starts with the plus cursor; only a held Shift, handled in
				// keyPressed, swaps in the minus cursor.
				activecursor = zoomcursorplus;
				setCursor(activecursor);
				updateUI();
			}
		};
		
		zoom_label.addMouseListener(zoomlistner);
		add(zoom_label);
		
	}
	  

	@Override
	public void keyTyped(KeyEvent e) {
		
		// getKeyChar is case-sensitive, so only lowercase letters switch tools; any other
		// character falls through to the repaint.
		switch (e.getKeyChar())
		{
			case 'l': 
				toolpalette.setTool(ToolPalette.LEFT_MARKER);
				activecursor = leftmarkercursor;
				setCursor(activecursor);
				break;
			case 'p':
				toolpalette.setTool(ToolPalette.SPLIT_TOOL);
				activecursor = splitcursor;
				setCursor(activecursor);
				break;
			case 'r':
				toolpalette.setTool(ToolPalette.RIGHT_MARKER);
				activecursor = rightmarkercursor;
				setCursor(activecursor);
				break;
			case 's':
				toolpalette.setTool(ToolPalette.SELECT_TOOL);
				activecursor = selectcursor;
				setCursor(activecursor);
				break;
			case 'v': 
				toolpalette.setTool(ToolPalette.MOVE_TOOL);
				activecursor = movecursor;
				setCursor(activecursor);
				break;
			case 'z':
				toolpalette.setTool(ToolPalette.ZOOM_TOOL);
				activecursor = zoomcursorplus;
				setCursor(activecursor);
				break;
		}
		// Repaints even for unmatched keys; paintComponent then also resyncs activecursor with the
		// palette's tool id.
		repaint();
		
	}

	/**
	 * Undoes what keyPressed did on Shift, but for whichever tool is active at release time; the
	 * casts rely on getTool(SELECT_TOOL) being a SelectTool and getTool(ZOOM_TOOL) a ZoomTool.
	 */
	@Override
	public void keyReleased(KeyEvent e) {

		SelectTool st = null;
		ZoomTool zt;
		
		switch (e.getKeyCode())
		{
			case KeyEvent.VK_SHIFT: 
				switch (toolpalette.getTool()) {
					case ToolPalette.SELECT_TOOL:
						st = (SelectTool) toolpalette.getTool(ToolPalette.SELECT_TOOL);
						st.disableMultiSelect();
						break;
					case ToolPalette.ZOOM_TOOL:
						zt = (ZoomTool) toolpalette.getTool(ToolPalette.ZOOM_TOOL);
						// Returns the zoom tool to zooming in with the plus cursor, the state a
						// click on the zoom label or the z key also gives.
						zt.setState(ZoomTool.ZOOM_IN);
						activecursor = zoomcursorplus;
						setCursor(activecursor);
						break;
				}
				break;
		}
		
	}
	
	/**
	 * Holding Shift switches the select tool to multi-select and the zoom tool to ZOOM_OUT with the
	 * minus cursor; only these two tools react.
	 */
	@Override
	public void keyPressed(KeyEvent e) {
		
		SelectTool st = null;
		ZoomTool zt;
		
		switch (e.getKeyCode())
		{
			case KeyEvent.VK_SHIFT: 
				switch (toolpalette.getTool()) {
					case ToolPalette.SELECT_TOOL:
						st = (SelectTool) toolpalette.getTool(ToolPalette.SELECT_TOOL);
						st.enableMultiSelect();
						break;
					case ToolPalette.ZOOM_TOOL:
						zt = (ZoomTool) toolpalette.getTool(ToolPalette.ZOOM_TOOL);
						zt.setState(ZoomTool.ZOOM_OUT);
						activecursor = zoomcursorminus;
						setCursor(activecursor);
						break;
				}
				break;
		}
		
	}
	
	/**
	 * Stores the target so that later saves through the save action reuse it without a dialog,
	 * then writes at once.
	 */
	public void saveProject(File file)
	{
		projectfile=file;
		saveProject();
	}
	
	
	/**
	 * Returns false only when no target file is set, which the save action uses to fall back to
	 * the save dialog. On a write error the user sees a message and modified stays set, because
	 * the flag is cleared only after serializeToFile returns.
	 */
	public boolean saveProject()
	{
		if (projectfile == null)
			return false;
		try {
			wavmanager.serializeToFile(projectfile);
			modified=false;
			WaveEdit.unmodified();
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null,"An error occured while saving your project.");
			e.printStackTrace();
		}
		return true;
	}
	
	
	public void loadProject(File file)
	{
		try {
			wavmanager.deserializeFromFile(file);
			// projectfile is updated only after deserialization returns, so a failed load keeps
			// saving to the previous file.
			projectfile=file;
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null,"An error occured while loading your project.");
			e.printStackTrace();
		}
	
	}
	
	public boolean hasModifiedData()
	{
		return modified;
	}
	
	/**
	 * Dropping projectfile makes the next save action ask for a file again.
	 */
	public void clear()
	{
		wavmanager.clear();
		projectfile = null;
		repaint();
	}
	
	/**
	 * Flags the project as modified before cutting, unlike copy() below, and repaints so the view
	 * reflects the cut.
	 */
	public void cut()
	{
		modified = true;
		WaveEdit.modified();
		wavmanager.cut();
		repaint();
	}
	
	public void copy()
	{
		wavmanager.copy();
	}
	
	public void paste()
	{
		modified = true;
		WaveEdit.modified();
		wavmanager.paste();
		repaint();
	}
	
	/**
	 * Clears the selection in both the view and the clip manager and passes false to
	 * WaveEdit.setMenuEnablings; the palette's HIT_DESELECT button runs the same three steps.
	 */
	public void deselect()
	{
		seqview.deselect();
		wavmanager.deselect();
		WaveEdit.setMenuEnablings(false);
		repaint();
	}

	public void scrollright()
	{
		seqview.scrollright();
	}
	
	public void addWaveFile()
	{
		modified = true;
		WaveEdit.modified();
	
		
		// For example "/wav" on Unix-like systems or "\wav" on Windows, a directory directly under
		// the file-system root.
		String filename = File.separator+"wav";
		JFileChooser fc = new JFileChooser(new File(filename));
		
		//class that extends the standard file filter to be able to add our own file filter!
		//shows only files that ends with ".wav", as it is the only file type we support, atm.
		class Dialogbox_filter extends FileFilter
		{
			/**
			 * Directories are accepted so the user can still navigate; endsWith is case-sensitive,
			 * so a name like SONG.WAV is hidden by this filter.
			 */
			public boolean accept(File file)
			{
				String filename = file.getName();
				if (filename.endsWith(".wav") || file.isDirectory())			
					return true;
				else
					return false;
			}
			
			public String getDescription() {return "Wave files";}

		}
		
		//create a new file filter (sub-)class object and add it to the filechooser
		fc.addChoosableFileFilter(new Dialogbox_filter());
		
		int returnVal = fc.showOpenDialog(null);

		// Cancelling or closing the chooser returns a different value, so nothing is added.
		if (returnVal == JFileChooser.APPROVE_OPTION) 
		{
			File file = fc.getSelectedFile();
			addWaveFile(file);
		}
	}
	
	
	/**
	 * An endTime of -1 saves the whole project; any other value saves only the span from startTime
	 * to endTime. Both paths pass targetSampleRate and targetFrameSize through to WaveManager, and
	 * any Exception turns the result into false.
	 */
	public boolean saveWaveFile(File file, double startTime, double endTime,float targetSampleRate, int targetFrameSize)
	{
		LoadScreen loadscreen = new LoadScreen();
		loadscreen.showLoadScreen("Please wait while saving file...");
		
		boolean result = true;

		try {
			if(endTime == -1)
			{
				result = wavmanager.SaveToFile(file,targetSampleRate,targetFrameSize);
			}else{
				result = wavmanager.SaveToFile(file, startTime, endTime,targetSampleRate,targetFrameSize);
			}
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null,"Could not save...");
			System.out.println("Exception occured in saveWaveFile: " + e.toString());
			result = false;
		}
		
		// Every Exception is caught above, so the load screen is hidden on both success and
		// failure.
		loadscreen.hideLoadScreen();
		return result;
	}
	
	/**
	 * Failures are printed to the console and shown to the user.
	 */
	private void addWaveFile(File file)
	{
		System.out.println("Adding wavefile: "+file);
		
		try {
			wavmanager.addWaveFile(file);
		} catch (Exception e) {
			System.out.print("Exception occured in addWaveFile: " + e.toString());
			JOptionPane.showMessageDialog(null,"Could not insert "+file.getName()+"...");
		}
	}
	
	
	
	/**
	 * Wires the shared WaveManager into TransformationDialogs and back to this panel, registers
	 * the panel as its own mouse and key listener, binds the shortcuts, builds the cursors and
	 * finally places the tool labels.
	 */
	GUIPanel()
	{
		TransformationDialogs.wavmanager = wavmanager;
		setPreferredSize(new Dimension(1024,750));
		addMouseListener(this);
		addMouseMotionListener(this);
		// keyTyped, keyPressed and keyReleased only receive events while this panel holds keyboard
		// focus.
		addKeyListener(this);
		
		wavmanager.setGUIPanel(this);
		
		
		//intermediate step from ActionListener to Action:
		
		//Creates a new project
		final GUIPanel myself = this;
		// Inside the anonymous actions below, this refers to the action itself, so the panel is
		// captured under a final name for IODialogs.
		Action newaction = new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				IODialogs io = new IODialogs(myself);
				io.NewProject();
			}
		};
		
		//opens loaddialog
		Action open = new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				IODialogs io = new IODialogs(myself);
				io.ShowLoadDialog();
			}
		};
		
		//if project has a file location and it isnt the first save go straight to saveproject
		//else show savedialog
		Action save = new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{	
				IODialogs io = new IODialogs(myself);
				// saveProject() returns false only without a target file, so the dialog appears on
				// the first save of a new project or after clear().
				if (!saveProject())
				io.ShowSaveDialog();
			}
		};
		
		// if not playing, then play, if playing - then stop
		Action play = new AbstractAction() 
		{
			public void actionPerformed(ActionEvent e) {
				wavmanager.togglePlay();
			}
		};
		
		//deletes selected wave file
		Action delete = new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
			
				modified = true;
				WaveEdit.modified();
				
				wavmanager.deleteSelected();
				repaint();
			}
		};
		
		//inserts a wavefile, using the insert-dialogbox
		Action insert = new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				modified = true;
				WaveEdit.modified();
				addWaveFile();
			}
		};

		//cuts currently selected section
		Action cut = new AbstractAction()
		{	
			public void actionPerformed(ActionEvent e)
			{
				modified = true;
				WaveEdit.modified();
				wavmanager.cut();
				
				repaint();
			}
		};

		//copies currently selected section
		Action copy = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				wavmanager.copy();
			}
		};
		
		//pastes currently copied section
		Action paste = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				modified = true;
				WaveEdit.modified();

				wavmanager.paste();
				repaint();
			}
		};
		
		//deselects currently selected section
		Action deselect = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				deselect();
			}
		};
		
		Action info = new AbstractAction() {
			public void actionPerformed(ActionEvent e)
			{
				showinfo();
			}
		};
		
		// Track numbers run from 1 to 4, the same values the palette's track buttons set in
		// mouseClicked.
		Action track1 = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				seqview.activetrack=1;
				repaint();
			}
		};
		
		Action track2 = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				seqview.activetrack=2;
				repaint();
			}
		};
		
		Action track3 = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				seqview.activetrack=3;
				repaint();
			}
		};
		
		Action track4 = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				seqview.activetrack=4;
				repaint();
			}
		};
		
		//Makes sure action is in place, when we press a certain key
		getInputMap().put(KeyStroke.getKeyStroke("control N"),"new");
		// getInputMap() is the WHEN_FOCUSED map, so these shortcuts fire only while the panel has
		// focus; each string key must match a name registered with getActionMap() below.
		getInputMap().put(KeyStroke.getKeyStroke("control O"),"open");
		getInputMap().put(KeyStroke.getKeyStroke("control S"),"save");
		getInputMap().put(KeyStroke.getKeyStroke("SPACE"), "play");
		getInputMap().put(KeyStroke.getKeyStroke("DELETE"), "delete");
		getInputMap().put(KeyStroke.getKeyStroke("control I"), "insert");
		getInputMap().put(KeyStroke.getKeyStroke("control X"), "cut");
		getInputMap().put(KeyStroke.getKeyStroke("control C"), "copy");
		getInputMap().put(KeyStroke.getKeyStroke("control V"), "paste");
		getInputMap().put(KeyStroke.getKeyStroke("control D"), "deselect");
		getInputMap().put(KeyStroke.getKeyStroke("I"), "info");
		
		getInputMap().put(KeyStroke.getKeyStroke("control 1"), "track1");
		getInputMap().put(KeyStroke.getKeyStroke("control 2"), "track2");
		getInputMap().put(KeyStroke.getKeyStroke("control 3"), "track3");
		getInputMap().put(KeyStroke.getKeyStroke("control 4"), "track4");
		
		//maps the key-action to the actual actions above:
		getActionMap().put("new",newaction);
		getActionMap().put("open",open);
		getActionMap().put("save",save);
		getActionMap().put("play",play);
		getActionMap().put("delete",delete);
		getActionMap().put("insert",insert);
		getActionMap().put("cut",cut);
		getActionMap().put("copy", copy);
		getActionMap().put("paste",paste);
		getActionMap().put("deselect", deselect);
		getActionMap().put("info", info);
		
		getActionMap().put("track1",track1);
		getActionMap().put("track2",track2);
		getActionMap().put("track3",track3);
		getActionMap().put("track4",track4);
		
		
		tk=Toolkit.getDefaultToolkit();
		
		// Relative names are resolved against the working directory, and Toolkit.getImage loads
		// the image lazily.
		Image selectimg=tk.getImage("selecttool.gif");
		Image moveimg=tk.getImage("movetool.gif");
		Image leftmarkerimg=tk.getImage("leftmarkertool.gif");
		Image rightmarkerimg=tk.getImage("rightmarkertool.gif");
		Image splitimg=tk.getImage("splittool.gif");
		Image zoomimgplus=tk.getImage("zoomtoolplus.gif");
		Image zoomimgminus=tk.getImage("zoomtoolminus.gif");
		
		// The Point is the cursor hotspot, the pixel of the image that marks the pointer position;
		// the marker and split cursors use offsets inside the image instead of its top-left
		// corner.
		selectcursor=tk.createCustomCursor(selectimg,new Point(0,0),"Select cursor");
		movecursor=tk.createCustomCursor(moveimg,new Point(0,0),"Move cursor");
		leftmarkercursor=tk.createCustomCursor(leftmarkerimg,new Point(0,10),"Left marker cursor");
		rightmarkercursor=tk.createCustomCursor(rightmarkerimg,new Point(5,10),"Right marker cursor");
		splitcursor=tk.createCustomCursor(splitimg,new Point(15,11),"Split cursor");
		zoomcursorplus=tk.createCustomCursor(zoomimgplus,new Point(0,0),"Zoom cursor plus");
		zoomcursorminus=tk.createCustomCursor(zoomimgminus,new Point(0,0),"Zoom cursor minus");
		
		// paintComponent resyncs this with the palette's tool id on the first repaint.
		activecursor=selectcursor;
		
		buildToolpalette();
	}


	@Override
	public void paintComponent(Graphics g)
	{
		// Clears the background first; the later calls draw over one another, so the cursor marker
		// ends up above the clips and the clips above the view.
		super.paintComponent(g);
		
		//paints the sequenceview
		seqview.paint(g);

		//Draw the current UI (Tool Palatte)
		toolpalette.paint(g, this);
		
		//draw all wavefiles
		wavmanager.paint(g,WaveClip.SEQUENCEVIEW);

		//draw marker:
		seqview.paintcursor(g);
		
		//Set cursor
		setcustomcursor(toolpalette.activetoolid);
	}
	
	/**
	 * Only keeps activecursor matching the tool id; the visible cursor changes on the next
	 * mouseMoved. Other ids leave it unchanged, and ZOOM_TOOL always gives the plus cursor.
	 */
	private void setcustomcursor(int id)
	{
		switch (id)
		{
		case ToolPalette.SELECT_TOOL:
			activecursor=selectcursor;
			break;
		case ToolPalette.MOVE_TOOL:
			activecursor=movecursor;
			break;
		case ToolPalette.LEFT_MARKER:
			activecursor=leftmarkercursor;
			break;
		case ToolPalette.RIGHT_MARKER:
			activecursor=rightmarkercursor;
			break;
		case ToolPalette.SPLIT_TOOL:
			activecursor=splitcursor;
			break;
		case ToolPalette.ZOOM_TOOL:
			activecursor=zoomcursorplus;
			break;
		}
	}



	@Override
	public void mouseDragged(MouseEvent e) {
		int mouseX=e.getX();
		int mouseY=e.getY();
		
		// Drags are forwarded wherever they happen and always repaint, unlike press and release,
		// which repaint only when the palette reports a change.
		toolpalette.sendMouseDraggedToActiveTool(mouseX, mouseY);
		repaint();
	}


	@Override
	public void mouseMoved(MouseEvent e) {
		// Only the x range and the bottom edge are tested, so every point above SV_Y+SV_H between
		// SV_X and SV_X+SV_W counts, including the strip above SV_Y that mouseClicked uses for
		// moving the marker.
		int mouseX=e.getX();
		int mouseY=e.getY();
		
		// tool cursor only inside the sequenceview area
		if (mouseX>=SequenceView.SV_X && mouseX<=SequenceView.SV_X+SequenceView.SV_W && mouseY<=SequenceView.SV_Y+SequenceView.SV_H)
			setCursor(activecursor);
		else
			setCursor(defaultcursor);
	}



	@Override
	public void mouseClicked(MouseEvent e) {
		int mouseX=e.getX();
		int mouseY=e.getY();
		
		// sequenceview
		if (mouseX>=SequenceView.SV_X && mouseX<=SequenceView.SV_X+SequenceView.SV_W && mouseY<=SequenceView.SV_Y+SequenceView.SV_H)
		{
			// Points above SV_Y form the marker strip: a click there moves the view's cursor
			// marker to mouseX instead of reaching the active tool.
			if(mouseY<=SequenceView.SV_Y)
			{
				// move cursor
				seqview.cursormoveclick(mouseX);
			}
			else
				toolpalette.sendMouseClickToActiveTool(mouseX, mouseY);
		}
		// button panel
		else 
		{
			int button;
			// click returns a code for the palette control under the point; codes not listed below
			// change nothing but still lead to the repaint.
			button=toolpalette.click(mouseX, mouseY);
			switch (button)
			{
			case ToolPalette.HIT_PLUS: 
				seqview.zoomin();
				break;
			case ToolPalette.HIT_MINUS:
				seqview.zoomout();
				break;
			case ToolPalette.HIT_LEFT:
				seqview.scrollleft();
				break;
			case ToolPalette.HIT_RIGHT:
				seqview.scrollright();
				break;
			case ToolPalette.TRACK_SEL_1:
				seqview.activetrack=1;
				break;
			case ToolPalette.TRACK_SEL_2:
				seqview.activetrack=2;
				break;
			case ToolPalette.TRACK_SEL_3:
				seqview.activetrack=3;
				break;
			case ToolPalette.TRACK_SEL_4:
				seqview.activetrack=4;
				break;
			case ToolPalette.TRACK_TOGGLEMUTE_1:
				// muted is indexed from 0, so track 1 is muted[0].
				seqview.muted[0]=!seqview.muted[0];
				break;	
			case ToolPalette.TRACK_TOGGLEMUTE_2:
				seqview.muted[1]=!seqview.muted[1];
				break;	
			case ToolPalette.TRACK_TOGGLEMUTE_3:
				seqview.muted[2]=!seqview.muted[2];
				break;	
			case ToolPalette.TRACK_TOGGLEMUTE_4:
				seqview.muted[3]=!seqview.muted[3];
				break;	
			case ToolPalette.HIT_DESELECT:
				seqview.deselect();
				wavmanager.deselect();
				WaveEdit.setMenuEnablings(false);
				break;
			case ToolPalette.HIT_REWIND:
				// Puts the view's cursor marker back at position 0.
				seqview.cursor=0;
				break;
			case ToolPalette.HIT_PLAY:
				wavmanager.togglePlay();
				break;
			}
		}
		repaint();
	}


	@Override
	public void mouseReleased(MouseEvent e) {
		int mouseX=e.getX();
		int mouseY=e.getY();
		
		boolean needsrepaint;
		// Press and release go to the palette wherever they happen, and the palette decides
		// whether anything changed that needs drawing.
		needsrepaint = toolpalette.sendMouseReleased(mouseX, mouseY);

		if (needsrepaint)
			repaint();
	}


	@Override
	public void mouseEntered(MouseEvent e) {
	}


	@Override
	public void mouseExited(MouseEvent e) {
	}


	@Override
	public void mousePressed(MouseEvent e) {
		int mouseX=e.getX();
		int mouseY=e.getY();
		
		boolean needsrepaint;
		needsrepaint = toolpalette.sendMousePressed(mouseX, mouseY);
		
		if(needsrepaint)
			repaint();
	}
	
	public void showinfo()
	{
		// Nothing opens without a selected clip; otherwise each call creates a new window, so
		// repeated calls open several info frames.
		WaveClip clip=wavmanager.getSelectedClip();
		if (clip==null) return;
		// A JFrame hides on close by default, so closing this window does not end the program.
		JFrame frame=new JFrame("Waveclip info");
		JPanel dialogpanel=new JPanel(new BorderLayout());
		
		JLabel infolabel=new JLabel("<html><h2>WaveClip details:</h2>" + clip.getHTMLDescription() + "</html>");
		infolabel.setFont(new java.awt.Font("Times",java.awt.Font.PLAIN,14));
		
		dialogpanel.add(infolabel,BorderLayout.SOUTH);
		
		frame.getContentPane().add(dialogpanel);
		frame.pack();
		// A null argument centers the frame on the screen.
		frame.setLocationRelativeTo(null);
		frame.setResizable(false);
		frame.setVisible(true);
		
	}
	
	public void showprojectinfo(String name)
	{
		JFrame frame=new JFrame("Project info");
		JPanel dialogpanel=new JPanel(new BorderLayout());
		
		// name is handed to WaveManager, which builds the HTML body of the label.
		JLabel infolabel=new JLabel("<html><h2>Project details:</h2>" + wavmanager.getHTMLDescription(name) + "</html>");
		infolabel.setFont(new java.awt.Font("Times",java.awt.Font.PLAIN,14));
		
		dialogpanel.add(infolabel,BorderLayout.SOUTH);
		
		frame.getContentPane().add(dialogpanel);
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setResizable(false);
		frame.setVisible(true);
		
	}
	
	public void showAbout()
	{
		JFrame aboutframe=new JFrame("About WaveEdit");
		JPanel dialogpanel=new JPanel(new BorderLayout());
		
		// ImageIcon waits for the image to finish loading, so pack() can size the logo label to
		// the full picture.
		Image logoimg =tk.getImage("logocompact.jpg");
		ImageIcon logoimgicon=new ImageIcon(logoimg);
		JLabel logoimglabel=new JLabel(logoimgicon);
		
		// JLabel renders the text as HTML because it starts with <html>.
		JLabel infolabel=new JLabel("<html>"+
									"<b>Version:</b> 1.00<br>"+
									"<b>Programmed by:</b>"+
									"<P STYLE=\"margin-left: 20px\">Alex Example<br>"+
															"Sam Sample<br>"+
															"Chris Placeholder<br>"+
															"Jamie Doe</p>"+
									"<BR><I>&copy; 2006-2007 Example Team</I>"+
									"</html>");
		infolabel.setFont(new java.awt.Font("Times",java.awt.Font.PLAIN,14));
		
		// Logo on top and text below; the CENTER region of the BorderLayout stays empty.
		dialogpanel.add(logoimglabel,BorderLayout.NORTH);
		dialogpanel.add(infolabel,BorderLayout.SOUTH);
		
		aboutframe.getContentPane().add(dialogpanel);
		aboutframe.pack();
		aboutframe.setLocationRelativeTo(null);
		aboutframe.setResizable(false);
		aboutframe.setVisible(true);
		
	}
}
