/*
 * Builds and shows the Swing dialogs that collect parameters for audio edits: time stretch,
 * spectral filtering with a drawn curve (static and dynamic), amplification,
 * sine/sawtooth/pulse/noise generation, a set of two-frequency filters and a Chebychev filter.
 * Each show method creates a fresh frame, declares local listener classes that capture its final
 * controls, stacks the rows and makes the frame visible, so all real work happens later in an OK
 * handler. The three spectral dialogs first require a single sample rate from
 * checkUniformSampleRate, then run the edit on a worker Thread that disables the controls listed
 * in a shared Vector, calls wavmanager, re-enables them, hides the frame and closes its progress
 * screen. The range to process comes from SequenceView's static markers, or, when either marker is
 * negative, from the span of the selected clips. The static wavmanager must be assigned before any
 * method here runs.
 */
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class TransformationDialogs {
    /**
     * Values for the type argument of showGenericWaveDialog; its switch calls addSineWave for
     * SINE_WAVE and addSawtoothWave for SAWTOOTH_WAVE, and any other value adds nothing.
     */
    public static final int SINE_WAVE = 0;
    public static final int SAWTOOTH_WAVE = 1;
    /**
     * Shared by every dialog and worker thread in this class and dereferenced without a null
     * check, so it must be set before any dialog is opened or any OK handler fires.
     */
    public static WaveManager wavmanager;

    /**
     * Returns the one sample rate shared by the clips an edit would touch, or 0 when they disagree
     * or none qualify, and callers treat 0 as a refusal. 0 also means not yet seen, so the first
     * matching clip sets the rate and any later mismatch returns 0 at once. Example: matching
     * rates 44100 and 44100 give 44100, while 44100 followed by 22050 gives 0.
     */
    private static float checkUniformSampleRate() {
        final Vector<WaveClip> clips;
        float samplerate = 0;

        // A negative marker on either side means no marked range, so only selected clips count;
        // with both markers set, clips on the active track that overlap the marked span count,
        // whether selected or not.
        if ((SequenceView.leftmarker < 0) || (SequenceView.rightmarker < 0))
        {
            clips = wavmanager.getClips();

            for (int i = 0; i < clips.size(); i++)
            {
                final WaveClip clip = clips.get(i);

                if (clip.isSelected())
                {
                    if (samplerate == 0)
                        samplerate = clip.samplerate;
                    if (clip.samplerate != samplerate)
                        return 0;
                }
            }

            return samplerate;
        }
        else
        {
            clips = wavmanager.getClips();
            for (int i = 0; i < clips.size(); i++)
            {
                final WaveClip clip = clips.get(i);
                // Inclusive overlap test: a clip counts when it starts at or before the right
                // marker and ends at or after the left one, so markers 2..5 catch a clip spanning
                // 4..9 but not one spanning 6..9.
                if ((clip.starttime <= SequenceView.rightmarker)&&(clip.endtime >= SequenceView.leftmarker)&&(clip.track == SequenceView.activetrack))
                {
                    if (samplerate == 0)
                        samplerate = clip.samplerate;
                    if (clip.samplerate != samplerate)
                        return 0;
                }
            }
            return samplerate;
        }
    }

    public static void showTimeStretchDialog() {
        // The float result widens to double here; an exact 0 is the failure signal for both mixed
        // rates and an empty set of clips.
        final double samplerate = checkUniformSampleRate();

        if (samplerate == 0) {
            // The dialog is refused before any frame is built, so nothing else happens when the
            // rates differ.
            JOptionPane.showMessageDialog(null,"Sorry but all selected clips must have same samplerate for this function to work.\n You may render to a file and then import that file in order to obtain a uniform sampling rate.","Non uniform samplerate",JOptionPane.ERROR_MESSAGE);
            return;
        }

        final JFrame stretchframe = new JFrame("Time Stretch/Compress");

        final GridBagLayout gridbag = new GridBagLayout();
        final GridBagConstraints c = new GridBagConstraints();

        final JPanel stretchpanel = new JPanel();

        stretchpanel.setLayout(gridbag);

        // The fixed preferred size is what pack() honours further down, so the frame comes out 360
        // by 295 plus its decorations.
        stretchpanel.setPreferredSize(new Dimension(360,295));

        final JLabel lb_stretchpercent = new JLabel("Stretch percent: ");
        // Starts at 100 percent; the document listener on this field recomputes the overlap on
        // every edit while auto mode is on.
        final JTextField tf_stretchpercent = new JTextField("100",3);
        final JLabel lb_percent = new JLabel("%");
        // A ButtonGroup keeps the three phase-mode radio buttons mutually exclusive, so exactly
        // one is selected once a default is set.
        final ButtonGroup rb_group2 = new ButtonGroup();
        final JRadioButton rb_harmonic = new JRadioButton();
        final JRadioButton rb_nonharmonic = new JRadioButton();
        final JRadioButton rb_robotic = new JRadioButton();
        rb_group2.add(rb_nonharmonic);
        rb_group2.add(rb_harmonic);
        rb_group2.add(rb_robotic);
        // Nonharmonic is the default phase mode. The OK handler maps each button to its TimeStretch
        // phase type.
        rb_group2.setSelected(rb_nonharmonic.getModel(),true);
        final JLabel lb_harmonic = new JLabel("harmonic");
        final JLabel lb_nonharmonic = new JLabel("nonharmonic");
        final JLabel lb_robotic = new JLabel("robotic");

        final JLabel lb_windowsize = new JLabel("window size  ");
        final JLabel lb_windowingfunction = new JLabel("windowing function           ");
        final JLabel lb_windowoverlap = new JLabel("windowoverlap");

        // The labels are locals so the OK handler can compare the selected item with ==; the combo
        // box holds these very String objects, so identity comparison matches.
        final String HANNING = "Hann";
        final String BLACKMAN = "Blackman";
        final String RECTANGULAR = "Rectangular (none)";

        // Defaults: window 4096, a power of two as the OK handler demands, and overlap 4, which is
        // also what AutoSetSettings derives for 100 percent.
        final JTextField tf_windowsize = new JTextField("4096",6);
        final JTextField tf_windowoverlap = new JTextField("4",3);
        final JComboBox cb_windowingfunction = new JComboBox();

        cb_windowingfunction.addItem(HANNING);
        cb_windowingfunction.addItem(BLACKMAN);
        cb_windowingfunction.addItem(RECTANGULAR);
        // The overlap field starts disabled because the auto checkbox below starts selected;
        // AutoSettingsListener keeps the two in step afterwards.
        tf_windowoverlap.setEnabled(false);

        final JCheckBox cb_autosettings = new JCheckBox("Choose appropriate overlap");
        cb_autosettings.setSelected(true);

        // Three row panels inside the titled Windowing box: labels, then inputs separated by empty
        // labels, then the auto checkbox.
        final JPanel windowingPanelLine1 = new JPanel();
        final JPanel windowingPanelLine2 = new JPanel();
        final JPanel windowingPanelLine3 = new JPanel();

        windowingPanelLine1.add(lb_windowsize);
        windowingPanelLine1.add(lb_windowingfunction);
        windowingPanelLine1.add(lb_windowoverlap);

        windowingPanelLine2.add(tf_windowsize);
        windowingPanelLine2.add(new JLabel(""));
        windowingPanelLine2.add(cb_windowingfunction);
        windowingPanelLine2.add(new JLabel(""));
        windowingPanelLine2.add(tf_windowoverlap);

        windowingPanelLine3.add(cb_autosettings);

        final JPanel windowingPanel = new JPanel();
        final GridBagLayout wgridbag = new GridBagLayout();
        final GridBagConstraints wc = new GridBagConstraints();

        windowingPanel.setBorder(new TitledBorder(new EtchedBorder(),"Windowing:" ));

        windowingPanel.setLayout(wgridbag);

        // GridBagLayout with gridwidth REMAINDER ends the row after each added panel, so the three
        // panels stack top to bottom, anchored west with no stretching.
        wc.fill = GridBagConstraints.NONE;
        wc.weightx = 1.0;
        wc.anchor = GridBagConstraints.WEST;
        wc.gridwidth = GridBagConstraints.REMAINDER;

        wc.insets = new Insets(0,0,0,0);
        wgridbag.setConstraints(windowingPanelLine1,wc);
        windowingPanel.add(windowingPanelLine1);

        wc.insets = new Insets(0,0,0,0);
        wgridbag.setConstraints(windowingPanelLine2,wc);
        windowingPanel.add(windowingPanelLine2);

        // Only the checkbox row is indented, by 65 pixels from the left edge of the box.
        wc.insets = new Insets(0,65,0,0);
        wgridbag.setConstraints(windowingPanelLine3,wc);
        windowingPanel.add(windowingPanelLine3);

        final JButton bt_ok = new JButton("OK");
        final JButton bt_cancel = new JButton("Cancel");

        // Every interactive control of the dialog; the worker thread disables all of them while
        // the stretch runs so no second run or edit can start, then re-enables them.
        final Vector<Component> components = new Vector<Component>();
        components.add(cb_autosettings);
        components.add(rb_harmonic);
        components.add(rb_nonharmonic);
        components.add(rb_robotic);
        components.add(tf_windowsize);
        components.add(tf_windowoverlap);
        components.add(tf_stretchpercent);
        components.add(cb_windowingfunction);
        components.add(bt_ok);
        components.add(bt_cancel);

        final JPanel line1 = new JPanel();
        line1.add(lb_stretchpercent);
        line1.add(tf_stretchpercent);
        line1.add(lb_percent);

        final JPanel line2 = new JPanel();
        line2.add(new JLabel(" "));

        final JPanel line3 = new JPanel();
        line3.add(rb_harmonic);
        line3.add(lb_harmonic);
        line3.add(rb_nonharmonic);
        line3.add(lb_nonharmonic);
        line3.add(rb_robotic);
        line3.add(lb_robotic);

        final JPanel line3_5 = new JPanel();
        line3_5.add(new JLabel(" "));

        final JPanel line4 = new JPanel();
        line4.add(windowingPanel);

        final JPanel line5 = new JPanel();
        line5.add(bt_ok);
        line5.add(bt_cancel);

        //class to change the windowoverlap values when something is changed.
        class AutoSetSettings
        {
            /**
             * Runs only while the auto box is checked and sets overlap to ceil(4 times the stretch
             * factor), at least 1. Examples: 100 gives 4, 150 gives ceil(6.0) = 6, 20 gives
             * ceil(0.8) = 1, and 0 or a negative percent is lifted to 1. Text that does not parse,
             * such as an empty field or a lone minus sign while typing, leaves the overlap
             * untouched.
             */
            public void setSettings()
            {
                if (cb_autosettings.isSelected())
                {
                    try {
                        double stretchpercent = Double.parseDouble(tf_stretchpercent.getText())/100;
                        int windowoverlap = (int)Math.ceil(4*stretchpercent);
                        if (windowoverlap < 1)
                            windowoverlap = 1;
                        // Writing to the overlap field from inside the stretch field's
                        // DocumentListener is allowed because it is a different document; Swing
                        // only forbids mutating the document that fired the event.
                        tf_windowoverlap.setText(windowoverlap+"");
                    }
                    catch (NumberFormatException nfe)
                    {

                    }
                }
            }
        }

        // One shared instance serves the checkbox, radio button and document listeners, so all
        // three apply the same formula.
        final AutoSetSettings ass = new AutoSetSettings();

        // Validates every input, shows one error dialog per problem, and only when nothing failed
        // builds and starts the worker thread. It never hides the frame itself; the worker does
        // that once the stretch has finished.
        class OKButtonListener implements ActionListener
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                int windowsize;
                int windowoverlap;
                double stretchpercent;
                int phasetype;

                boolean warnings = false;
                Window window = null;

                // The combo box is not editable, so the selected item is always one of the three
                // label strings added above.
                final String selectedItem = (String)cb_windowingfunction.getSelectedItem();

                if (selectedItem == HANNING)
                    window = new HanningWindow();
                else if (selectedItem == BLACKMAN)
                    window = new BlackmanWindow();
                else if (selectedItem == RECTANGULAR)
                    window = new RectangularWindow();
                else
                    throw new RuntimeException("internal error");

                // The -1 starting values make a failed parse also fail the range checks below: -1
                // is not a power of two (-1 & -2 = -2), and -1 fails the positive checks for
                // overlap and stretch, so one bad field can raise two messages.
                windowsize = -1;
                windowoverlap = -1;
                stretchpercent = -1;

                //get and check all user input
                try {
                    windowsize = Integer.parseInt(tf_windowsize.getText());
                }
                catch (NumberFormatException ex) {
                    JOptionPane.showMessageDialog(null,"Illegal windowsize value: '"+tf_windowsize.getText()+"'","Windowsize error",JOptionPane.ERROR_MESSAGE);
                    warnings = true;
                }
                try {
                    windowoverlap = Integer.parseInt(tf_windowoverlap.getText());
                }
                catch (NumberFormatException ex) {
                    JOptionPane.showMessageDialog(null,"Illegal windowoverlap value: '"+tf_windowoverlap.getText()+"'","Windowoverlap error",JOptionPane.ERROR_MESSAGE);
                    warnings = true;
                }
                try {
                    // The percent is turned into a factor here, so 150 becomes 1.5; that factor is
                    // what travels to the worker.
                    stretchpercent = Double.parseDouble(tf_stretchpercent.getText())/100;
                }
                catch (NumberFormatException ex) {
                    JOptionPane.showMessageDialog(null,"Illegal stretchpercent value: '"+tf_stretchpercent.getText()+"'","Stretchpercent error",JOptionPane.ERROR_MESSAGE);
                    warnings = true;
                }

                // n & (n-1) clears the lowest set bit, giving 0 only for powers of two and for 0:
                // 4096 & 4095 = 0 passes, while 3000 & 2999 = 2992 fails. A size of 0 slips
                // through here but is stopped by the next test whenever the overlap is at least 1.
                if ((windowsize&(windowsize-1)) != 0)
                {
                    JOptionPane.showMessageDialog(null,"Windowsize must be a power of 2","Windowsize error",JOptionPane.ERROR_MESSAGE);
                    warnings = true;
                }

                // The overlap may equal the window size but not exceed it, for example 4096 with 4
                // passes while 2 with 4 fails.
                if (windowsize < windowoverlap)
                {
                    JOptionPane.showMessageDialog(null,"Windowsize must be atleast equal to window overlap (preferably greater)","Windowsize error",JOptionPane.ERROR_MESSAGE);
                    warnings = true;
                }

                if (windowoverlap <= 0)
                {
                    JOptionPane.showMessageDialog(null,"Windowoverlap must be atleast 1 (preferably 4 or more)","Windowoverlap error",JOptionPane.ERROR_MESSAGE);
                    warnings = true;
                }

                if (stretchpercent <= 0)
                {
                    JOptionPane.showMessageDialog(null,"Stretchpercent must be greater than 0","Stretchpercent error",JOptionPane.ERROR_MESSAGE);
                    warnings = true;
                }

                // Every check runs before this single return, so the user sees all problems from
                // one click rather than just the first.
                if (warnings)
                    return;

                // The group starts with nonharmonic selected and clicking a selected radio button
                // never clears a ButtonGroup, so the final throw is not reachable from the dialog
                // itself.
                if (rb_harmonic.isSelected())
                    phasetype = TimeStretch.HARMONIC;
                else if (rb_nonharmonic.isSelected())
                    phasetype = TimeStretch.NONHARMONIC;
                else if (rb_robotic.isSelected())
                    phasetype = TimeStretch.ROBOTIC;
                else
                    throw new RuntimeException("internal error");

                // Created on the event thread before the worker starts; the worker closes it when
                // done.
                final ProgressScreen progressScreen = new ProgressScreen("Applying TimeStretch");
                double leftmarker = SequenceView.leftmarker;
                double rightmarker = SequenceView.rightmarker;

                // Without a marked range the span of the selected clips is used, starting from
                // 999999 and -1 so the first selected clip sets both ends. Example: selected clips
                // 2..5 and 4..9 give 2..9. With nothing selected the starting values are passed on
                // unchanged.
                if ((leftmarker < 0) || (rightmarker < 0))
                {
                    leftmarker = 999999;
                    rightmarker = -1;
                    final Vector <WaveClip> clips = wavmanager.getClips();
                    for (int i = 0; i < clips.size(); i++)
                    {
                        final WaveClip clip = clips.get(i);
                        if (clip.isSelected())
                        {
                            leftmarker = Math.min(leftmarker,clip.starttime);
                            rightmarker = Math.max(rightmarker,clip.endtime);
                        }
                    }
                }

                // The handler returns right after start(), so the event thread stays free while
                // the stretch runs on the worker.
                final TimeStretchThread tst = new TimeStretchThread(components,
                        stretchframe,
                        progressScreen,
                        window,
                        windowsize,
                        windowoverlap,
                        leftmarker,
                        rightmarker,
                        phasetype,
                        stretchpercent);

                tst.start();
            }
        }

        final ActionListener oklistener = new OKButtonListener();

        bt_ok.addActionListener(oklistener);

        //cancel button handling
        class CancelButtonListener implements ActionListener
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Cancel only hides the frame; it does not dispose it and does not stop a worker
                // that has already started.
                stretchframe.setVisible(false);
            }
        }

        final ActionListener cancellistener = new CancelButtonListener();
        bt_cancel.addActionListener(cancellistener);

        // Checking the box locks the overlap field and recomputes it at once; unchecking unlocks
        // it and leaves the last value in place for manual editing.
        final class AutoSettingsListener implements ActionListener
        {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                if (cb_autosettings.isSelected())
                {
                    tf_windowoverlap.setEnabled(false);
                    ass.setSettings();
                }
                else
                    tf_windowoverlap.setEnabled(true);
            }
        }

        final ActionListener autosettingslistener = new AutoSettingsListener();
        cb_autosettings.addActionListener(autosettingslistener);

        // The derived overlap depends only on the stretch text, so a phase change reapplies the
        // same value rather than choosing a new one.
        class RadioButtonListener implements ActionListener
        {
            @Override
            public void actionPerformed(ActionEvent arg0)
            {
                ass.setSettings();
            }
        }

        final ActionListener radiobuttonlistener = new RadioButtonListener();
        rb_harmonic.addActionListener(radiobuttonlistener);
        rb_nonharmonic.addActionListener(radiobuttonlistener);
        rb_robotic.addActionListener(radiobuttonlistener);

        // All three callbacks run on each insert, removal or attribute change, so the overlap
        // follows the stretch field keystroke by keystroke while auto mode is on.
        class StretchTextPropertyChangeListener implements DocumentListener
        {
            @Override
            public void changedUpdate(DocumentEvent arg0) {
                ass.setSettings();
            }

            @Override
            public void insertUpdate(DocumentEvent arg0) {
                ass.setSettings();
            }

            @Override
            public void removeUpdate(DocumentEvent arg0) {
                ass.setSettings();
            }
        }

        final DocumentListener stretchtextfieldlistener = new StretchTextPropertyChangeListener();
        tf_stretchpercent.getDocument().addDocumentListener(stretchtextfieldlistener);

        // Outer layout follows the same scheme as the Windowing box: one row panel per grid row,
        // anchored west, each with its own left inset.
        c.fill = GridBagConstraints.NONE;
        c.weightx = 1.0;
        c.anchor = GridBagConstraints.WEST;
        c.gridwidth = GridBagConstraints.REMAINDER;

        c.insets = new Insets(0,100,0,0);
        gridbag.setConstraints(line1, c);
        stretchpanel.add(line1);

        c.insets = new Insets(0,10,0,0);
        gridbag.setConstraints(line2, c);
        stretchpanel.add(line2);

        c.insets = new Insets(0,40,0,0);
        gridbag.setConstraints(line3, c);
        stretchpanel.add(line3);

        c.insets = new Insets(0,10,0,0);
        gridbag.setConstraints(line3_5, c);
        stretchpanel.add(line3_5);

        c.insets = new Insets(0,8,0,0);
        gridbag.setConstraints(line4, c);
        stretchpanel.add(line4);

        c.insets = new Insets(0,0,0,0);
        // Switching the anchor to EAST for the last row puts OK and Cancel at the right edge.
        c.anchor = GridBagConstraints.EAST;
        gridbag.setConstraints(line5, c);
        stretchpanel.add(line5);

        stretchframe.getContentPane().add(stretchpanel);

        // pack() must come first so the frame has its final size when setLocationRelativeTo(null)
        // centres it on the screen.
        stretchframe.pack();
        stretchframe.setLocationRelativeTo(null);
        //make the frame unsizeable.
        stretchframe.setResizable(false);

        stretchframe.setVisible(true);
    }

    /**
     * Worker that carries the validated settings from the OK handler into the wavmanager call;
     * each instance is started once per OK click.
     */
    private static class TimeStretchThread extends Thread
    {
        /**
         * The same Vector the dialog built, so disabling here locks exactly the dialog's controls.
         */
        private Vector<Component> components;

        private JFrame stretchframe;

        private ProgressScreen progressScreen;

        private Window window;
        private int windowsize;
        private int windowoverlap;

        /**
         * Time range handed to timeStretch: either the markers or the span of the selected clips
         * computed in the OK handler.
         */
        private double mint;
        private double maxt;
        private int phasetype;
        /**
         * Already divided by 100, so 1.5 means 150 percent.
         */
        private double stretchpercent;

        public TimeStretchThread(Vector<Component> components,JFrame stretchframe, ProgressScreen progressScreen,Window window,int windowsize,int windowoverlap, double mint,double maxt, int phasetype, double stretchpercent)
        {
            this.components = components;
            this.stretchframe = stretchframe;
            this.progressScreen = progressScreen;
            this.window = window;
            this.windowsize = windowsize;
            this.windowoverlap = windowoverlap;
            this.mint = mint;
            this.maxt = maxt;
            this.phasetype = phasetype;
            this.stretchpercent = stretchpercent;
        }

        /**
         * Order matters: controls are disabled before the stretch so nothing changes mid-run, the
         * modified flags are set once the audio has changed, and only then are the controls
         * restored, the frame hidden and the progress screen closed. If timeStretch throws, the
         * thread ends before any of the later steps run.
         */
        @Override
        public void run()
        {
            disableComponents(components);

            wavmanager.timeStretch(window,windowsize,windowoverlap,mint,maxt,progressScreen,phasetype,stretchpercent);

            GUIPanel.modified = true;
            WaveEdit.modified();
            enableComponents(components);

            stretchframe.setVisible(false);

            progressScreen.close();
        }
    }

    /**
     * Same frame, validation and worker pattern as the time stretch dialog, but the parameters are
     * a lowpass or highpass choice, a falldown range in Hz, and the curve drawn on a
     * DynamicGraphPanel.
     */
    public static void showDynamicFourierFilterDialog() {
        final double samplerate = checkUniformSampleRate();

        if (samplerate == 0) {
            JOptionPane.showMessageDialog(null,"Sorry but all selected clips must have same samplerate for this function to work.\n You may render to a file and then import that file in order to obtain a uniform sampling rate.","Non uniform samplerate",JOptionPane.ERROR_MESSAGE);
            return;
        }

        final JFrame fourierframe = new JFrame("Dynamic Fourier Transformation Filter");
        final GridBagLayout gridbag = new GridBagLayout();
        final GridBagConstraints c = new GridBagConstraints();
        final JPanel fourierpanel = new JPanel();

        fourierpanel.setLayout(gridbag);

        final ButtonGroup rb_group2 = new ButtonGroup();
        final JRadioButton rb_lowpass = new JRadioButton();
        final JRadioButton rb_highpass = new JRadioButton();
        rb_group2.add(rb_lowpass);
        rb_group2.add(rb_highpass);
        // Lowpass is the default pass type, and linear spline is the default for the curve below.
        rb_group2.setSelected(rb_lowpass.getModel(),true);
        final JLabel lb_lowpass = new JLabel("lowpass");
        final JLabel lb_highpass = new JLabel("highpass");
        final JLabel lb_falldown = new JLabel("Falldown range:");
        // Default falldown range 500 Hz; any value of 0 or more passes validation.
        final JTextField tf_falldown = new JTextField("500",3);
        final JLabel lb_Hz = new JLabel("Hz");
        final ButtonGroup rb_group = new ButtonGroup();
        final JRadioButton rb_linearspline = new JRadioButton();
        final JRadioButton rb_cubicspline = new JRadioButton();
        rb_group.add(rb_linearspline);
        rb_group.add(rb_cubicspline);
        rb_group.setSelected(rb_linearspline.getModel(),true);
        final JLabel lb_linearspline = new JLabel("linear spline");
        final JLabel lb_cubicspline = new JLabel("cubic spline");

        final JLabel lb_windowsize = new JLabel("window size  ");
        final JLabel lb_windowingfunction = new JLabel("windowing function           ");
        final JLabel lb_windowoverlap = new JLabel("windowoverlap");

        final String HANNING = "Hann";
        final String BLACKMAN = "Blackman";
        final String RECTANGULAR = "Rectangular (none)";

        // Default window of 1024 with overlap 4 for this filter.
        final JTextField tf_windowsize = new JTextField("1024",6);
        final JTextField tf_windowoverlap = new JTextField("4",3);
        final JComboBox cb_windowingfunction = new JComboBox();

        cb_windowingfunction.addItem(HANNING);
        cb_windowingfunction.addItem(BLACKMAN);
        cb_windowingfunction.addItem(RECTANGULAR);

        final JPanel windowingPanelLine1 = new JPanel();
        final JPanel windowingPanelLine2 = new JPanel();

        windowingPanelLine1.add(lb_windowsize);
        windowingPanelLine1.add(lb_windowingfunction);
        windowingPanelLine1.add(lb_windowoverlap);

        windowingPanelLine2.add(tf_windowsize);
        windowingPanelLine2.add(new JLabel(""));
        windowingPanelLine2.add(cb_windowingfunction);
        windowingPanelLine2.add(new JLabel(""));
        windowingPanelLine2.add(tf_windowoverlap);

        final JPanel windowingPanel = new JPanel();
        final GridBagLayout wgridbag = new GridBagLayout();
        final GridBagConstraints wc = new GridBagConstraints();

        windowingPanel.setBorder(new TitledBorder(new EtchedBorder(),"Windowing:" ));

        windowingPanel.setLayout(wgridbag);

        wc.fill = GridBagConstraints.NONE;
        wc.weightx = 1.0;
        wc.anchor = GridBagConstraints.WEST;
        wc.gridwidth = GridBagConstraints.REMAINDER;

        wc.insets = new Insets(0,0,0,0);
        wgridbag.setConstraints(windowingPanelLine1,wc);
        windowingPanel.add(windowingPanelLine1);

        wc.insets = new Insets(0,0,0,0);
        wgridbag.setConstraints(windowingPanelLine2,wc);
        windowingPanel.add(windowingPanelLine2);

        final JButton bt_ok = new JButton("OK");
        final JButton bt_cancel = new JButton("Cancel");

        // Locked by the worker thread during filtering, mirroring the time stretch dialog.
        final Vector<Component> components = new Vector<Component>();
        components.add(tf_falldown);
        components.add(rb_lowpass);
        components.add(rb_highpass);
        components.add(rb_linearspline);
        components.add(rb_cubicspline);
        components.add(tf_windowsize);
        components.add(tf_windowoverlap);
        components.add(cb_windowingfunction);
        components.add(bt_ok);
        components.add(bt_cancel);

        final JPanel line1 = new JPanel();
        line1.add(rb_lowpass);
        line1.add(lb_lowpass);
        line1.add(rb_highpass);
        line1.add(lb_highpass);

        final JPanel line2 = new JPanel();
        line2.add(lb_falldown);
        line2.add(tf_falldown);
        line2.add(lb_Hz);

        final JPanel lineSeperator = new JPanel();
        lineSeperator.add(new JLabel(" "));

        final JPanel line3 = new JPanel();
        line3.add(rb_linearspline);
        line3.add(lb_linearspline);
        line3.add(rb_cubicspline);
        line3.add(lb_cubicspline);

        final JPanel line4 = new JPanel();
        line4.add(windowingPanel);

        final JPanel line5 = new JPanel();
        line5.add(bt_ok);
        line5.add(bt_cancel);

        // Built from the current markers and the sample rate checked above; it sits between the
        // separator and the spline row in the layout.
        final DynamicGraphPanel dgp = new DynamicGraphPanel(wavmanager,SequenceView.leftmarker,SequenceView.rightmarker,samplerate);

        // The spline radio buttons only switch the panel's interpolation; the OK handler reads
        // dgp.getSpline() at click time, so whatever the panel holds then is what gets applied.
        class LinearSplineListener implements ActionListener
        {
            @Override
            public void actionPerformed(ActionEvent arg0)
            {
                dgp.setLinearSpline();
            }
        }

        final ActionListener linearsplinelistener = new LinearSplineListener();
        rb_linearspline.addActionListener(linearsplinelistener);

        class CubicSplineListener implements ActionListener
        {
            @Override
            public void actionPerformed(ActionEvent arg0)
            {
                dgp.setCubicSpline();
            }
        }

        final ActionListener cubicsplinelistener = new CubicSplineListener();
        rb_cubicspline.addActionListener(cubicsplinelistener);

        // Validates the window settings and falldown, shows every problem before returning, then
        // starts the worker with the curve and pass type.
        class OKButtonListener implements ActionListener
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                int windowsize;
                int windowoverlap;
                double falldown;
                int passtype;

                boolean warnings = false;
                // Read before validation, so it is discarded when any input fails.
                SplineInterpolation spline = dgp.getSpline();
                Window window = null;

                final String selectedItem = (String)cb_windowingfunction.getSelectedItem();

                if (selectedItem == HANNING)
                    window = new HanningWindow();
                else if (selectedItem == BLACKMAN)
                    window = new BlackmanWindow();
                else if (selectedItem == RECTANGULAR)
                    window = new RectangularWindow();
                else
                    throw new RuntimeException("internal error");

                // As in the stretch dialog, -1 makes each failed parse also trip the range checks,
                // so falldown -1 fails the test against 0.
                windowsize = -1;
                windowoverlap = -1;
                falldown = -1;

                //get and check all user input
                try {
                    windowsize = Integer.parseInt(tf_windowsize.getText());
                }
                catch (NumberFormatException ex)
                {
                    JOptionPane.showMessageDialog(null,"Illegal windowsize value: '"+tf_windowsize.getText()+"'","Windowsize error",JOptionPane.ERROR_MESSAGE);
                    warnings = true;
                }
                try {
                    windowoverlap = Integer.parseInt(tf_windowoverlap.getText());
                }
                catch (NumberFormatException ex)
                {
                    JOptionPane.showMessageDialog(null,"Illegal windowoverlap value: '"+tf_windowoverlap.getText()+"'","Windowoverlap error",JOptionPane.ERROR_MESSAGE);
                    warnings = true;
                }
                try {
                    falldown = Double.parseDouble(tf_falldown.getText());
                }
                catch (NumberFormatException ex)
                {
                    JOptionPane.showMessageDialog(null,"Illegal falldown value: '"+tf_falldown.getText()+"'","Falldown error",JOptionPane.ERROR_MESSAGE);
                    warnings = true;
                }

                if ((windowsize&(windowsize-1)) != 0)
                {
                    JOptionPane.showMessageDialog(null,"Windowsize must be a power of 2","Windowsize error",JOptionPane.ERROR_MESSAGE);
                    warnings = true;
                }

                if (windowsize < windowoverlap)
                {
                    JOptionPane.showMessageDialog(null,"Windowsize must be atleast equal to window overlap (preferably greater)","Windowsize error",JOptionPane.ERROR_MESSAGE);
                    warnings = true;
                }

                if (windowoverlap <= 0)
                {
                    JOptionPane.showMessageDialog(null,"Windowoverlap must be atleast 1 (preferably 4 or more)","Windowoverlap error",JOptionPane.ERROR_MESSAGE);
                    warnings = true;
                }

                // Zero is accepted, so only negative ranges are rejected.
                if (falldown < 0)
                {
                    JOptionPane.showMessageDialog(null,"Falldown must atleast be 0","Falldown error",JOptionPane.ERROR_MESSAGE);
                    warnings = true;
                }

                if (warnings)
                    return;

                // Pass type codes handed on to dynamicFourierFilter: 0 for lowpass, 1 for
                // highpass.
                if (rb_lowpass.isSelected())
                    passtype = 0;
                else if (rb_highpass.isSelected())
                    passtype = 1;
                else
                    throw new RuntimeException("internal error");

                final ProgressScreen progressScreen = new ProgressScreen("Applying Filter");

                final DynamicFourierFilterThread dfft = new DynamicFourierFilterThread(components,
                        fourierframe,
                        progressScreen,
                        window,
                        windowsize,
                        windowoverlap,
                        spline,
                        AmplifyGraphPanel.leftmarker,
                        AmplifyGraphPanel.rightmarker,
                        passtype,
                        falldown);

                // Returns immediately; the worker hides the frame after the filter has run.
                dfft.start();
            }
        }

        final ActionListener oklistener = new OKButtonListener();

        bt_ok.addActionListener(oklistener);

        class CancelButtonListener implements ActionListener
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                fourierframe.setVisible(false);
            }
        }

        final ActionListener cancellistener = new CancelButtonListener();
        bt_cancel.addActionListener(cancellistener);

        c.fill = GridBagConstraints.NONE;
        c.weightx = 1.0;
        c.anchor = GridBagConstraints.WEST;
        c.gridwidth = GridBagConstraints.REMAINDER;

        c.insets = new Insets(0,165,0,0);
        gridbag.setConstraints(line1, c);
        fourierpanel.add(line1);
        gridbag.setConstraints(line2, c);
        fourierpanel.add(line2);

        c.insets = new Insets(0,10,0,0);
        gridbag.setConstraints(lineSeperator, c);
        fourierpanel.add(lineSeperator);

        c.insets = new Insets(0,10,0,0);
        gridbag.setConstraints(dgp, c);
        fourierpanel.add(dgp);

        c.insets = new Insets(0,155,0,0);
        gridbag.setConstraints(line3, c);
        fourierpanel.add(line3);

        c.insets = new Insets(0,80,0,0);
        gridbag.setConstraints(line4, c);
        fourierpanel.add(line4);

        c.insets = new Insets(0,0,0,0);
        c.anchor = GridBagConstraints.EAST;
        gridbag.setConstraints(line5, c);
        fourierpanel.add(line5);

        fourierframe.getContentPane().add(fourierpanel);

        fourierframe.pack();
        fourierframe.setLocationRelativeTo(null);
        //make the frame unsizeable.
        fourierframe.setResizable(false);

        fourierframe.setVisible(true);
    }

    /**
     * Worker for the dynamic filter; same lifecycle as TimeStretchThread with the spline, pass
     * type and falldown added.
     */
    private static class DynamicFourierFilterThread extends Thread
    {
        private Vector<Component> components;

        private JFrame fourierframe;

        private ProgressScreen progressScreen;

        private Window window;
        private int windowsize;
        private int windowoverlap;

        private SplineInterpolation spline;
        private double mint;
        private double maxt;
        private int passtype;
        private double falldown;

        public DynamicFourierFilterThread(Vector<Component> components,JFrame fourierframe, ProgressScreen progressScreen,Window window,int windowsize,int windowoverlap,SplineInterpolation spline, double mint,double maxt, int passtype, double falldown)
        {
            this.components = components;
            this.fourierframe = fourierframe;
            this.progressScreen = progressScreen;
            this.window = window;
            this.windowsize = windowsize;
            this.windowoverlap = windowoverlap;
            this.spline = spline;
            this.mint = mint;
            this.maxt = maxt;
            this.passtype = passtype;
            this.falldown = falldown;
        }

        /**
         * Disable, filter, mark the sequence modified, re-enable, hide, close the progress screen;
         * an exception from the filter call ends the thread before the later steps.
         */
        @Override
        public void run()
        {
            disableComponents(components);

            wavmanager.dynamicFourierFilter(window,windowsize,windowoverlap,spline,mint,maxt,progressScreen,passtype,falldown);

            GUIPanel.modified = true;
            WaveEdit.modified();
            enableComponents(components);

            fourierframe.setVisible(false);

            progressScreen.close();
        }
    }

    /**
     * The frequency response is drawn on a FourierGraphPanel, either by hand or from one of four
     * presets, and the OK handler hands the panel's spline plus the window settings to a worker.
     */
    public static void showFourierFilterDialog() {
        final double samplerate = checkUniformSampleRate();

        if (samplerate == 0) {
            JOptionPane.showMessageDialog(null,"Sorry but all selected clips must have same samplerate for this function to work.\n You may render to a file and then import that file in order to obtain a uniform sampling rate.","Non uniform samplerate",JOptionPane.ERROR_MESSAGE);
            return;
        }

        final JFrame fourierframe = new JFrame("Fourier Transformation Filter");

        final GridBagLayout gridbag = new GridBagLayout();
        final GridBagConstraints c = new GridBagConstraints();

        final JPanel fourierpanel = new JPanel();

        fourierpanel.setLayout(gridbag);

        // Each preset button disables the dialog and opens a SimpleDialog; the matching
        // ReturnClass then rewrites the graph points and re-enables the controls.
        final JLabel lb_presets = new JLabel("Presets:");
        final JButton bt_lowpass = new JButton("Lowpass");
        final JButton bt_highpass = new JButton("Highpass");
        final JButton bt_bandpass = new JButton("Bandpass");
        final JButton bt_bandreject = new JButton("Bandreject");
        final ButtonGroup rb_group = new ButtonGroup();
        final JRadioButton rb_linearspline = new JRadioButton();
        final JRadioButton rb_cubicspline = new JRadioButton();
        rb_group.add(rb_linearspline);
        rb_group.add(rb_cubicspline);
        rb_group.setSelected(rb_linearspline.getModel(),true);
        final JLabel lb_linearspline = new JLabel("linear spline");
        final JLabel lb_cubicspline = new JLabel("cubic spline");

        final JLabel lb_windowsize = new JLabel("window size  ");
        final JLabel lb_windowingfunction = new JLabel("windowing function           ");
        final JLabel lb_windowoverlap = new JLabel("windowoverlap");

        final String HANNING = "Hann";
        final String BLACKMAN = "Blackman";
        final String RECTANGULAR = "Rectangular (none)";

        // Default window of 1024 with overlap 4; both fields stay editable in this dialog.
        final JTextField tf_windowsize = new JTextField("1024",6);
        final JTextField tf_windowoverlap = new JTextField("4",3);
        final JComboBox cb_windowingfunction = new JComboBox();

        cb_windowingfunction.addItem(HANNING);
        cb_windowingfunction.addItem(BLACKMAN);
        cb_windowingfunction.addItem(RECTANGULAR);

        final JPanel windowingPanelLine1 = new JPanel();
        final JPanel windowingPanelLine2 = new JPanel();

        windowingPanelLine1.add(lb_windowsize);
        windowingPanelLine1.add(lb_windowingfunction);
        windowingPanelLine1.add(lb_windowoverlap);

        windowingPanelLine2.add(tf_windowsize);
        windowingPanelLine2.add(new JLabel(""));
        windowingPanelLine2.add(cb_windowingfunction);
        windowingPanelLine2.add(new JLabel(""));
        windowingPanelLine2.add(tf_windowoverlap);

        final JPanel windowingPanel = new JPanel();
        final GridBagLayout wgridbag = new GridBagLayout();
        final GridBagConstraints wc = new GridBagConstraints();

        windowingPanel.setBorder(new TitledBorder(new EtchedBorder(),"Windowing:" ));

        windowingPanel.setLayout(wgridbag);

        wc.fill = GridBagConstraints.NONE;
        wc.weightx = 1.0;
        wc.anchor = GridBagConstraints.WEST;
        wc.gridwidth = GridBagConstraints.REMAINDER;

        wc.insets = new Insets(0,0,0,0);
        wgridbag.setConstraints(windowingPanelLine1,wc);
        windowingPanel.add(windowingPanelLine1);

        wc.insets = new Insets(0,0,0,0);
        wgridbag.setConstraints(windowingPanelLine2,wc);
        windowingPanel.add(windowingPanelLine2);

        final JButton bt_ok = new JButton("OK");
        final JButton bt_cancel = new JButton("Cancel");

        // The preset buttons are included so they are locked while a preset dialog is open and
        // while the filter runs.
        final Vector<Component> components = new Vector<Component>();
        components.add(bt_lowpass);
        components.add(bt_highpass);
        components.add(bt_bandpass);
        components.add(bt_bandreject);
        components.add(rb_linearspline);
        components.add(rb_cubicspline);
        components.add(tf_windowsize);
        components.add(tf_windowoverlap);
        components.add(cb_windowingfunction);
        components.add(bt_ok);
        components.add(bt_cancel);

        final JPanel line1 = new JPanel();
        line1.add(lb_presets);
        line1.add(bt_lowpass);
        line1.add(bt_highpass);
        line1.add(bt_bandpass);
        line1.add(bt_bandreject);

        final JPanel line2 = new JPanel();
        line2.add(new JLabel(" "));

        final JPanel line3 = new JPanel();
        line3.add(rb_linearspline);
        line3.add(lb_linearspline);
        line3.add(rb_cubicspline);
        line3.add(lb_cubicspline);

        final JPanel line4 = new JPanel();
        line4.add(windowingPanel);

        final JPanel line5 = new JPanel();
        line5.add(bt_ok);
        line5.add(bt_cancel);

        // Built from the current markers and the checked sample rate; the preset return classes
        // redraw this panel.
        final FourierGraphPanel fgp = new FourierGraphPanel(wavmanager,SequenceView.leftmarker,SequenceView.rightmarker,samplerate,0);

        // Keep the panel's interpolation in step with the spline radio buttons; the presets later
        // force linear spline and select this button to match.
        class LinearSplineListener implements ActionListener
        {
            @Override
            public void actionPerformed(ActionEvent arg0)
            {
                fgp.setLinearSpline();
            }
        }

        final ActionListener linearsplinelistener = new LinearSplineListener();
        rb_linearspline.addActionListener(linearsplinelistener);

        class CubicSplineListener implements ActionListener
        {
            @Override
            public void actionPerformed(ActionEvent arg0)
            {
                fgp.setCubicSpline();
            }
        }

        final ActionListener cubicsplinelistener = new CubicSplineListener();
        rb_cubicspline.addActionListener(cubicsplinelistener);

        // Only the window settings are validated here; the filter shape is whatever spline fgp
        // holds at click time.
        class OKButtonListener implements ActionListener
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                int windowsize;
                int windowoverlap;

                boolean warnings = false;
                SplineInterpolation spline = fgp.getSpline();
                Window window = null;

                final String selectedItem = (String)cb_windowingfunction.getSelectedItem();

                if (selectedItem == HANNING)
                    window = new HanningWindow();
                else if (selectedItem == BLACKMAN)
                    window = new BlackmanWindow();
                else if (selectedItem == RECTANGULAR)
                    window = new RectangularWindow();
                else
                    throw new RuntimeException("internal error");

                // -1 starting values make a parse failure also fail the power-of-two and overlap
                // checks below.
                windowsize = -1;
                windowoverlap = -1;

                //get and check all user input
                try {
                    windowsize = Integer.parseInt(tf_windowsize.getText());
                }
                catch (NumberFormatException ex) {
                    JOptionPane.showMessageDialog(null,"Illegal windowsize value: '"+tf_windowsize.getText()+"'","Windowsize error",JOptionPane.ERROR_MESSAGE);
                    warnings = true;
                }
                try {
                    windowoverlap = Integer.parseInt(tf_windowoverlap.getText());
                }
                catch (NumberFormatException ex) {
                    JOptionPane.showMessageDialog(null,"Illegal windowoverlap value: '"+tf_windowoverlap.getText()+"'","Windowoverlap error",JOptionPane.ERROR_MESSAGE);
                    warnings = true;
                }

                // Same power-of-two test as in the other dialogs: 1024 & 1023 = 0 passes, while
                // 1000 & 999 = 992 fails.
                if ((windowsize&(windowsize-1)) != 0)
                {
                    JOptionPane.showMessageDialog(null,"Windowsize must be a power of 2","Windowsize error",JOptionPane.ERROR_MESSAGE);
                    warnings = true;
                }

                if (windowsize < windowoverlap)
                {
                    JOptionPane.showMessageDialog(null,"Windowsize must be atleast equal to window overlap (preferably greater)","Windowsize error",JOptionPane.ERROR_MESSAGE);
                    warnings = true;
                }

                if (windowoverlap <= 0)
                {
                    JOptionPane.showMessageDialog(null,"Windowoverlap must be atleast 1 (preferably 4 or more)","Windowoverlap error",JOptionPane.ERROR_MESSAGE);
                    warnings = true;
                }

                // All messages have been shown by this point; nothing is started when any check
                // failed.
                if (warnings)
                    return;

                final ProgressScreen progressScreen = new ProgressScreen("Applying Filter");

                // The time range here comes from FourierGraphPanel's static markers rather than
                // from SequenceView.
                final FourierFilterThread fft = new FourierFilterThread(components,
                        fourierframe,
                        progressScreen,
                        window,
                        windowsize,
                        windowoverlap,
                        spline,
                        FourierGraphPanel.leftmarker,
                        FourierGraphPanel.rightmarker);

                fft.start();
            }
        }

        final ActionListener oklistener = new OKButtonListener();

        bt_ok.addActionListener(oklistener);

        class CancelButtonListener implements ActionListener
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                fourierframe.setVisible(false);
            }
        }

        final ActionListener cancellistener = new CancelButtonListener();
        bt_cancel.addActionListener(cancellistener);

        // Locks the whole dialog before opening the preset prompt; LowPassReturnClass unlocks it
        // on both OK and Cancel.
        class LowPassButtonListener implements ActionListener
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                disableComponents(components);

                final Vector<String> strings = new Vector<String>();

                strings.add("cutoff frequency (Hz):");


                // The number of labels must match the count pressedOk expects, which is one value
                // here; a mismatch makes pressedOk throw.
                new SimpleDialog("LowPass Filter",strings,new LowPassReturnClass(fgp,rb_linearspline,fourierpanel,components,samplerate));
            }
        }

        final ActionListener lowpasslistener = new LowPassButtonListener();
        bt_lowpass.addActionListener(lowpasslistener);

        class HighPassButtonListener implements ActionListener
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                disableComponents(components);

                final Vector<String> strings = new Vector<String>();

                strings.add("cutoff frequency (Hz):");


                // Same single cutoff prompt as the lowpass preset, answered by
                // HighPassReturnClass.
                new SimpleDialog("HighPass Filter",strings,new HighPassReturnClass(fgp,rb_linearspline,fourierpanel,components,samplerate));
            }
        }

        final ActionListener highpasslistener = new HighPassButtonListener();
        bt_highpass.addActionListener(highpasslistener);

        class BandPassButtonListener implements ActionListener
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                disableComponents(components);

                final Vector<String> strings = new Vector<String>();

                strings.add("start frequency (Hz):");
                // Two labels mean two returned strings, which BandPassReturnClass checks for.
                strings.add("pass width (Hz):");

                new SimpleDialog("BandPass Filter",strings,new BandPassReturnClass(fgp,rb_linearspline,fourierpanel,components,samplerate));
            }
        }

        final ActionListener bandpasslistener = new BandPassButtonListener();
        bt_bandpass.addActionListener(bandpasslistener);

        class BandRejectButtonListener implements ActionListener
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                disableComponents(components);

                final Vector<String> strings = new Vector<String>();

                strings.add("start frequency (Hz):");
                // Two labels as well, matching BandRejectReturnClass's size check.
                strings.add("reject width (Hz):");

                new SimpleDialog("BandReject Filter",strings,new BandRejectReturnClass(fgp,rb_linearspline,fourierpanel,components,samplerate));
            }
        }

        final ActionListener bandrejectlistener = new BandRejectButtonListener();
        bt_bandreject.addActionListener(bandrejectlistener);

        // Rows stack one per grid row as in the other dialogs; the graph gets a 10-pixel inset and
        // the buttons are anchored east.
        c.fill = GridBagConstraints.NONE;
        c.weightx = 1.0;
        c.anchor = GridBagConstraints.WEST;
        c.gridwidth = GridBagConstraints.REMAINDER;

        c.insets = new Insets(0,20,0,0);
        gridbag.setConstraints(line1, c);
        fourierpanel.add(line1);

        c.insets = new Insets(0,10,0,0);
        gridbag.setConstraints(line2, c);
        fourierpanel.add(line2);

        c.insets = new Insets(0,10,0,0);
        gridbag.setConstraints(fgp, c);
        fourierpanel.add(fgp);

        c.insets = new Insets(0,155,0,0);
        gridbag.setConstraints(line3, c);
        fourierpanel.add(line3);

        c.insets = new Insets(0,80,0,0);
        gridbag.setConstraints(line4, c);
        fourierpanel.add(line4);

        c.insets = new Insets(0,0,0,0);
        c.anchor = GridBagConstraints.EAST;
        gridbag.setConstraints(line5, c);
        fourierpanel.add(line5);

        fourierframe.getContentPane().add(fourierpanel);

        fourierframe.pack();
        fourierframe.setLocationRelativeTo(null);
        //make the frame unsizeable.
        fourierframe.setResizable(false);

        fourierframe.setVisible(true);
    }

    /**
     * Callback for the lowpass preset prompt: it parses the cutoff, replaces the graph points with
     * a step shape, forces linear spline, and always hands control back to the dialog.
     */
    public static class LowPassReturnClass implements SimpleDialog.ReturnInterface
    {
        private FourierGraphPanel fgp;
        private JRadioButton rb_linearspline;
        private JPanel fourierpanel;
        private Vector<Component> components;
        private double samplerate;

        public LowPassReturnClass(FourierGraphPanel fgp, JRadioButton rb_linearspline,JPanel fourierpanel, Vector<Component> components,double samplerate)
        {
            this.fgp = fgp;
            this.rb_linearspline = rb_linearspline;
            this.fourierpanel = fourierpanel;
            this.components = components;
            this.samplerate = samplerate;
        }

        /**
         * Parse failures land in the outer catch and show an error, while any exception from
         * redrawing is caught inside and only printed to standard output; in both cases the
         * controls are re-enabled at the end.
         */
        @Override
        public void pressedOk(Vector<String> returnvalues)
        {
            // Guards against a prompt built with the wrong number of fields; this throw skips the
            // re-enable below.
            if (returnvalues.size() != 1)
                throw new RuntimeException("internal error");

            try {
                double cutoff = Double.parseDouble(returnvalues.get(0));

                try {
                    setGraphPoints(cutoff);
                }
                catch (Exception e)
                {
                    System.out.println(e);
                }
            }
            catch (Exception e)
            {
                JOptionPane.showMessageDialog(null,"Illegal cutoff frequency: "+returnvalues.get(0),"Error",JOptionPane.ERROR_MESSAGE);
            }

            enableComponents(components);
        }

        @Override
        public void pressedCancel()
        {
            enableComponents(components);
        }

        /**
         * Maps 0 Hz to WAVE_X and the Nyquist frequency to WAVE_X + WAVE_W, each pixel covering
         * (samplerate/2)/WAVE_W Hz. The cutoff quotient is truncated before WAVE_X is added, which
         * equals the highpass form for non-negative cutoffs. The curve holds y 120 from the left
         * edge to the cutoff, steps to 180 one pixel later and holds it to WIDTH. A cutoff equal
         * to the Nyquist frequency lands at WAVE_X + WAVE_W.
         */
        private void setGraphPoints(double cutoffFreq)
        {
            double pixelfreqwidth = ((samplerate/2.0))/FourierGraphPanel.WAVE_W;//freq width per pixel
            int cutoffXPixel = (int)(cutoffFreq/pixelfreqwidth)+FourierGraphPanel.WAVE_X;
            Vector <Point> points = new Vector<Point>();

            points.add(new Point(FourierGraphPanel.WAVE_X,120));
            points.add(new Point(cutoffXPixel,120));
            points.add(new Point(cutoffXPixel+1,180));
            points.add(new Point(FourierGraphPanel.WIDTH,180));

            // Clamps each x into WAVE_X..WIDTH in place through Point's public field: a cutoff
            // above Nyquist pushes the step to WIDTH, and a negative one pulls it to WAVE_X.
            for (int i = 0; i < points.size(); i++)
            {
                if (points.get(i).x < FourierGraphPanel.WAVE_X)
                    points.get(i).x = FourierGraphPanel.WAVE_X;
                if (points.get(i).x > FourierGraphPanel.WIDTH)
                    points.get(i).x = FourierGraphPanel.WIDTH;
            }

            // setSelected on the radio button does not fire its ActionListener, so the panel is
            // switched to linear spline directly and the button is only updated to match.
            fgp.setGraphPoints(points);
            fgp.setLinearSpline();
            rb_linearspline.setSelected(true);

            // Repaints the enclosing panel so the new curve shows at once.
            fourierpanel.repaint();
        }

    }

    /**
     * Callback for the highpass preset prompt; it follows the same parse, draw and re-enable steps
     * as LowPassReturnClass with the levels swapped.
     */
    public static class HighPassReturnClass implements SimpleDialog.ReturnInterface
    {
        private FourierGraphPanel fgp;
        private JRadioButton rb_linearspline;
        private JPanel fourierpanel;
        private Vector<Component> components;
        private double samplerate;

        public HighPassReturnClass(FourierGraphPanel fgp, JRadioButton rb_linearspline,JPanel fourierpanel, Vector<Component> components,double samplerate)
        {
            this.fgp = fgp;
            this.rb_linearspline = rb_linearspline;
            this.fourierpanel = fourierpanel;
            this.components = components;
            this.samplerate = samplerate;
        }

        /**
         * Outer catch for a bad cutoff, inner catch printing drawing errors, then re-enable on
         * every path except the size guard.
         */
        @Override
        public void pressedOk(Vector<String> returnvalues)
        {
            if (returnvalues.size() != 1)
                throw new RuntimeException("internal error");

            try {
                final double cutoff = Double.parseDouble(returnvalues.get(0));

                try {
                    setGraphPoints(cutoff);
                }
                catch (Exception e)
                {
                    System.out.println(e);
                }
            }
            catch (Exception e)
            {
                JOptionPane.showMessageDialog(null,"Illegal cutoff frequency: "+returnvalues.get(0),"Error",JOptionPane.ERROR_MESSAGE);
            }

            enableComponents(components);
        }

        @Override
        public void pressedCancel()
        {
            enableComponents(components);
        }

        /**
         * Mirror of the lowpass preset: level 180 up to the cutoff and 120 from one pixel after
         * it. Here WAVE_X is added before the cast, so 1000 Hz at 44100 Hz gives (int)(18.59 + 50.0)
         * = 68.
         */
        private void setGraphPoints(double cutoffFreq)
        {
            double pixelfreqwidth = (samplerate/2.0)/FourierGraphPanel.WAVE_W;//freq width per pixel
            int cutoffXPixel = (int)(cutoffFreq/pixelfreqwidth+FourierGraphPanel.WAVE_X);
            Vector <Point> points = new Vector<Point>();

            points.add(new Point(FourierGraphPanel.WAVE_X,180));
            points.add(new Point(cutoffXPixel,180));
            points.add(new Point(cutoffXPixel+1,120));
            points.add(new Point(FourierGraphPanel.WIDTH,120));

            // Same clamp as the lowpass preset, keeping every point between WAVE_X and WIDTH.
            for (int i = 0; i < points.size(); i++)
            {
                if (points.get(i).x < FourierGraphPanel.WAVE_X)
                    points.get(i).x = FourierGraphPanel.WAVE_X;
                if (points.get(i).x > FourierGraphPanel.WIDTH)
                    points.get(i).x = FourierGraphPanel.WIDTH;
            }

            fgp.setGraphPoints(points);
            fgp.setLinearSpline();
            rb_linearspline.setSelected(true);

            fourierpanel.repaint();
        }

    }

    /**
     * Callback for the bandpass preset prompt: start frequency and width in Hz become a
     * notch-shaped curve at level 120 between two stretches at 180.
     */
    public static class BandPassReturnClass implements SimpleDialog.ReturnInterface
    {
        private FourierGraphPanel fgp;
        private JRadioButton rb_linearspline;
        private JPanel fourierpanel;
        private Vector<Component> components;
        private double samplerate;

        public BandPassReturnClass(FourierGraphPanel fgp, JRadioButton rb_linearspline,JPanel fourierpanel, Vector<Component> components,double samplerate)
        {
            this.fgp = fgp;
            this.rb_linearspline = rb_linearspline;
            this.fourierpanel = fourierpanel;
            this.components = components;
            this.samplerate = samplerate;
        }

        @Override
        public void pressedOk(Vector<String> returnvalues)
        {
            if (returnvalues.size() != 2)
                throw new RuntimeException("internal error");

            // Records which parse is in progress so the catch can name the failing field: 0 while
            // parsing the start frequency, 1 while parsing the width. Drawing errors are caught
            // inside, so the outer catch only sees parse errors.
            int errorno = -1;

            try {
                errorno = 0;
                final double startfreq = Double.parseDouble(returnvalues.get(0));
                errorno = 1;
                final double passwidth = Double.parseDouble(returnvalues.get(1));

                try {
                    setGraphPoints(startfreq,passwidth);
                }
                catch (Exception e)
                {
                    System.out.println(e);
                }
            }
            catch (Exception e)
            {
                if (errorno == 0)
                    JOptionPane.showMessageDialog(null,"Illegal start frequency: "+returnvalues.get(0),"Error",JOptionPane.ERROR_MESSAGE);
                if (errorno == 1)
                    JOptionPane.showMessageDialog(null,"Illegal pass width: "+returnvalues.get(1),"Error",JOptionPane.ERROR_MESSAGE);
            }

            enableComponents(components);
        }

        @Override
        public void pressedCancel()
        {
            enableComponents(components);
        }

        /**
         * The start pixel includes the WAVE_X offset, but the width is a length and does not.
         * Example: with each pixel covering 50 Hz, start 1000 Hz and width 500 Hz give the band
         * from WAVE_X + 20 to WAVE_X + 30. Outside the band the curve stays at 180, inside it 120,
         * with one-pixel steps at each edge.
         */
        private void setGraphPoints(double startfreq,double passwidth)
        {
            double pixelfreqwidth = (samplerate/2.0)/FourierGraphPanel.WAVE_W;//freq width per pixel
            int startfreqXPixel = (int)(startfreq/pixelfreqwidth+FourierGraphPanel.WAVE_X);
            int passwidthXPixel = (int)(passwidth/pixelfreqwidth);

            Vector <Point> points = new Vector<Point>();

            points.add(new Point(FourierGraphPanel.WAVE_X,180));
            points.add(new Point(startfreqXPixel,180));
            points.add(new Point(startfreqXPixel+1,120));
            points.add(new Point(startfreqXPixel+passwidthXPixel,120));
            points.add(new Point(startfreqXPixel+passwidthXPixel+1,180));
            points.add(new Point(FourierGraphPanel.WIDTH,180));

            // A band running past the Nyquist frequency is cut off at WIDTH, and one starting
            // below 0 Hz at WAVE_X.
            for (int i = 0; i < points.size(); i++)
            {
                if (points.get(i).x < FourierGraphPanel.WAVE_X)
                    points.get(i).x = FourierGraphPanel.WAVE_X;
                if (points.get(i).x > FourierGraphPanel.WIDTH)
                    points.get(i).x = FourierGraphPanel.WIDTH;
            }

            fgp.setGraphPoints(points);
            fgp.setLinearSpline();
            rb_linearspline.setSelected(true);

            fourierpanel.repaint();
        }

    }

    /**
     * Callback for the band-reject preset; same parsing and pixel mapping as BandPassReturnClass
     * with the two levels swapped, so the band sits at 180 and the rest at 120.
     */
    public static class BandRejectReturnClass implements SimpleDialog.ReturnInterface
    {
        private FourierGraphPanel fgp;
        private JRadioButton rb_linearspline;
        private JPanel fourierpanel;
        private Vector<Component> components;
        private double samplerate;

        public BandRejectReturnClass(FourierGraphPanel fgp, JRadioButton rb_linearspline,JPanel fourierpanel, Vector<Component> components,double samplerate)
        {
            this.fgp = fgp;
            this.rb_linearspline = rb_linearspline;
            this.fourierpanel = fourierpanel;
            this.components = components;
            this.samplerate = samplerate;
        }

        @Override
        public void pressedOk(Vector<String> returnvalues)
        {
            if (returnvalues.size() != 2)
                throw new RuntimeException("internal error");

            // Same parse tracking as the bandpass callback: 0 while parsing the start frequency, 1
            // while parsing the width.
            int errorno = -1;

            try {
                errorno = 0;
                final double startfreq = Double.parseDouble(returnvalues.get(0));
                errorno = 1;
                final double passwidth = Double.parseDouble(returnvalues.get(1));

                try {
                    setGraphPoints(startfreq,passwidth);
                }
                catch (Exception e)
                {
                    System.out.println(e);
                }
            }
            catch (Exception e)
            {
                if (errorno == 0)
                    JOptionPane.showMessageDialog(null,"Illegal start frequency: "+returnvalues.get(0),"Error",JOptionPane.ERROR_MESSAGE);
                if (errorno == 1)
                    JOptionPane.showMessageDialog(null,"Illegal pass width: "+returnvalues.get(1),"Error",JOptionPane.ERROR_MESSAGE);
            }

            enableComponents(components);
        }

        @Override
        public void pressedCancel()
        {
            enableComponents(components);
        }

        /**
         * Pixel mapping is identical to the bandpass preset: start offset by WAVE_X, width left as
         * a plain pixel count.
         */
        private void setGraphPoints(double startfreq,double passwidth)
        {
            double pixelfreqwidth = (samplerate/2.0)/FourierGraphPanel.WAVE_W;//freq width per pixel
            int startfreqXPixel = (int)(startfreq/pixelfreqwidth+FourierGraphPanel.WAVE_X);
            int passwidthXPixel = (int)(passwidth/pixelfreqwidth);

            Vector <Point> points = new Vector<Point>();

            points.add(new Point(FourierGraphPanel.WAVE_X,120));
            points.add(new Point(startfreqXPixel,120));
            points.add(new Point(startfreqXPixel+1,180));
            points.add(new Point(startfreqXPixel+passwidthXPixel,180));
            points.add(new Point(startfreqXPixel+passwidthXPixel+1,120));
            points.add(new Point(FourierGraphPanel.WIDTH,120));

            for (int i = 0; i < points.size(); i++)
            {
                if (points.get(i).x < FourierGraphPanel.WAVE_X)
                    points.get(i).x = FourierGraphPanel.WAVE_X;
                if (points.get(i).x > FourierGraphPanel.WIDTH)
                    points.get(i).x = FourierGraphPanel.WIDTH;
            }

            fgp.setGraphPoints(points);
            fgp.setLinearSpline();
            rb_linearspline.setSelected(true);

            fourierpanel.repaint();
        }
    }

    /**
     * Used both by the worker threads and by the preset buttons; enableComponents reverses it over
     * the same Vector.
     */
    private static void disableComponents(Vector<Component> components)
    {
        for (Component component : components)
        {
            component.setEnabled(false);
        }
    }

    private static void enableComponents(Vector<Component> components)
    {
        for (Component component : components)
        {
            component.setEnabled(true);
        }
    }

    /**
     * Worker for the static filter; same lifecycle as the other two threads, without pass type or
     * falldown.
     */
    private static class FourierFilterThread extends Thread
    {
        private Vector<Component> components;

        private JFrame fourierframe;

        private ProgressScreen progressScreen;

        private Window window;
        private int windowsize;
        private int windowoverlap;

        private SplineInterpolation spline;
        private double mint;
        private double maxt;

        public FourierFilterThread(Vector<Component> components,JFrame fourierframe, ProgressScreen progressScreen,Window window,int windowsize,int windowoverlap,SplineInterpolation spline, double mint,double maxt)
        {
            this.components = components;
            this.fourierframe = fourierframe;
            this.progressScreen = progressScreen;
            this.window = window;
            this.windowsize = windowsize;
            this.windowoverlap = windowoverlap;
            this.spline = spline;
            this.mint = mint;
            this.maxt = maxt;
        }

        /**
         * Disable, filter, mark modified, re-enable, hide, close the progress screen; a throw from
         * fourierFilter ends the thread before the later steps.
         */
        @Override
        public void run()
        {
            disableComponents(components);

            wavmanager.fourierFilter(window,windowsize,windowoverlap,spline,mint,maxt,progressScreen);

            GUIPanel.modified = true;
            WaveEdit.modified();
            enableComponents(components);


            fourierframe.setVisible(false);

            progressScreen.close();
        }
    }


    /**
     * Offers a simple percentage gain or an advanced mode drawn on an AmplifyGraphPanel; unlike
     * the spectral dialogs there is no sample-rate check and no worker thread.
     */
    public static void showAmplifyDialog() {
        final JFrame amplifyframe = new JFrame("Amplify selection");

        final GridBagLayout gridbag = new GridBagLayout();
        final GridBagConstraints c = new GridBagConstraints();

        final JPanel amplifypanel = new JPanel();

        amplifypanel.setLayout(gridbag);

        final ButtonGroup rb_group = new ButtonGroup();
        final JRadioButton rb_simple = new JRadioButton();
        final JRadioButton rb_advanced = new JRadioButton();
        rb_group.add(rb_simple);
        rb_group.add(rb_advanced);
        rb_group.setSelected(rb_simple.getModel(),true);
        final JLabel lb_simple = new JLabel("Simple");
        final JLabel lb_advanced = new JLabel("Advanced");

        final JLabel lb_simpleamplify = new JLabel("Amplify (in %):");
        // Starts empty, so choosing simple mode and pressing OK without typing fails the parse.
        final JTextField tf_simpleamplify = new JTextField(3);

        final ButtonGroup rb_splinegroup = new ButtonGroup();
        final JRadioButton rb_linearspline = new JRadioButton();
        final JRadioButton rb_cubicspline = new JRadioButton();
        rb_splinegroup.add(rb_linearspline);
        rb_splinegroup.add(rb_cubicspline);
        rb_splinegroup.setSelected(rb_linearspline.getModel(),true);
        final JLabel lb_linearspline = new JLabel("linear spline");
        final JLabel lb_cubicspline = new JLabel("cubic spline");

        final JButton bt_ok = new JButton("OK");
        final JButton bt_cancel = new JButton("Cancel");

        final JPanel line1 = new JPanel();
        line1.add(rb_simple);
        line1.add(lb_simple);

        final JPanel line2 = new JPanel();
        line2.add(lb_simpleamplify);
        line2.add(tf_simpleamplify);

        final JPanel line3 = new JPanel();
        line3.add(rb_advanced);
        line3.add(lb_advanced);

        final JPanel line4 = new JPanel();
        line4.add(rb_linearspline);
        line4.add(lb_linearspline);
        line4.add(rb_cubicspline);
        line4.add(lb_cubicspline);

        final JPanel line5 = new JPanel();
        line5.add(bt_ok);
        line5.add(bt_cancel);

        final AmplifyGraphPanel agp = new AmplifyGraphPanel(wavmanager,SequenceView.leftmarker,SequenceView.rightmarker);

        // The mode group and the advanced button are handed to the graph panel.
        agp.setGroup(rb_group,rb_advanced);

        class LinearSplineListener implements ActionListener
        {
            @Override
            public void actionPerformed(ActionEvent arg0)
            {
                agp.setLinearSpline();
            }
        }

        final ActionListener linearsplinelistener = new LinearSplineListener();
        rb_linearspline.addActionListener(linearsplinelistener);

        class CubicSplineListener implements ActionListener
        {
            @Override
            public void actionPerformed(ActionEvent arg0)
            {
                agp.setCubicSpline();
            }
        }

        final ActionListener cubicsplinelistener = new CubicSplineListener();
        rb_cubicspline.addActionListener(cubicsplinelistener);

        class OKButtonListener implements ActionListener
        {
            @Override
            public void actionPerformed(ActionEvent arg0)
            {
                // The selected ButtonModel is compared with each button's model to tell simple
                // from advanced mode.
                final ButtonModel sel = rb_group.getSelection();

                boolean warnings = false;

                if (sel == rb_simple.getModel())
                {
                    try {
                        // Integer percent only: 150 gives factor 1.5, 0 gives 0.0, and a decimal
                        // such as 1.5 fails the parse and shows the error.
                        final int amplifypercent = Integer.parseInt(tf_simpleamplify.getText());
                        final double amplifyfactor = ((double)amplifypercent)/100;
                        final LoadScreen loadscreen = new LoadScreen();

                        // The load screen is shown and hidden around a synchronous amplifyRegion
                        // call on the event thread, using AmplifyGraphPanel's static markers for
                        // the range.
                        loadscreen.showLoadScreen("Please wait while processing audio...");
                        GUIPanel.modified = true;
                        WaveEdit.modified();
                        wavmanager.amplifyRegion(amplifyfactor, AmplifyGraphPanel.leftmarker,AmplifyGraphPanel.rightmarker);

                        loadscreen.hideLoadScreen();
                    }
                    catch (NumberFormatException nfe)
                    {
                        JOptionPane.showMessageDialog(null,"Illegal amplification value: '"+tf_simpleamplify.getText()+"'","Amplify error",JOptionPane.ERROR_MESSAGE);
                        warnings = true;
                    }
                }

                // endDialog is evaluated first and therefore runs on every click, with true only
                // in advanced mode; the frame hides only when it returns true and the simple-mode
                // parse did not fail.
                if (agp.endDialog(sel == rb_advanced.getModel()) && !warnings)
                    amplifyframe.setVisible(false);
            }
        }

        final ActionListener oklistener = new OKButtonListener();

        bt_ok.addActionListener(oklistener);


        class CancelButtonListener implements ActionListener
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                amplifyframe.setVisible(false);
            }
        }

        final ActionListener cancellistener = new CancelButtonListener();
        bt_cancel.addActionListener(cancellistener);

        c.fill = GridBagConstraints.NONE;
        c.weightx = 1.0;
        c.anchor = GridBagConstraints.WEST;
        c.gridwidth = GridBagConstraints.REMAINDER;

        gridbag.setConstraints(line1, c);
        amplifypanel.add(line1);

        c.insets = new Insets(0,30,0,0);
        gridbag.setConstraints(line2, c);
        amplifypanel.add(line2);

        c.insets = new Insets(0,0,0,0);
        gridbag.setConstraints(line3, c);
        amplifypanel.add(line3);

        c.insets = new Insets(0,10,0,0);
        gridbag.setConstraints(agp, c);
        amplifypanel.add(agp);

        c.insets = new Insets(0,120,0,0);
        gridbag.setConstraints(line4, c);
        amplifypanel.add(line4);

        c.insets = new Insets(0,0,0,0);
        c.anchor = GridBagConstraints.EAST;
        gridbag.setConstraints(line5, c);
        amplifypanel.add(line5);

        amplifyframe.getContentPane().add(amplifypanel);

        amplifyframe.pack();
        amplifyframe.setLocationRelativeTo(null);
        //make the frame unsizeable.
        amplifyframe.setResizable(false);

        amplifyframe.setVisible(true);
    }

    /**
     * One dialog serves both sine and sawtooth; type chooses the generator in the OK handler.
     * Inputs are frame size, sample rate, duration in milliseconds, frequency and volume.
     */
    public static void showGenericWaveDialog(String title, int type) {
        final JFrame waveframe = new JFrame(title);

        // Six rows of two columns, filled left to right in the order the controls are added at the
        // end: five label/input pairs and the OK/Cancel row.
        final GridLayout gridlayout = new GridLayout(6,2);

        final JPanel wavepanel = new JPanel();

        wavepanel.setLayout(gridlayout);

        final JLabel lb_framesize = new JLabel("Framesize:");
        final JLabel lb_samplerate = new JLabel("Sample rate:");

        final JLabel lb_duration = new JLabel("Duration (msec):");
        final JLabel lb_frequency = new JLabel("Frequency (hz):");
        final JLabel lb_volume = new JLabel("Volume (%):");

        final String framesizes[]= {"8-bit","16-bit"};
        final String samplerates[]= {"22050 Hz","44100 Hz"};

        final JComboBox cb_framesizes= new JComboBox(framesizes);
        final JComboBox cb_samplerates= new JComboBox(samplerates);

        final JTextField tf_duration = new JTextField(8);
        final JTextField tf_frequency = new JTextField(8);
        final JTextField tf_volume = new JTextField(3);

        final JButton bt_ok = new JButton("OK");
        final JButton bt_cancel = new JButton("Cancel");


        class OKButtonListener implements ActionListener
        {
            @Override
            public void actionPerformed(ActionEvent arg0)
            {
                // These starting values are always overwritten before use; each parse failure
                // returns first.
                int framesize = 1;
                float samplerate = 22050;
                int duration = 0;
                int freq = 0;
                int vol = 0;


                // Matched by equals against the array entry, giving 1 for 8-bit and 2 for 16-bit.
                final String frameSize = (String)cb_framesizes.getSelectedItem();
                if (frameSize.equals(framesizes[0]))
                    framesize = 1;
                else
                    framesize = 2;

                final String sampleRate = (String)cb_samplerates.getSelectedItem();
                if (sampleRate.equals(samplerates[0]))
                    samplerate = 22050;
                else
                    samplerate = 44100;

                // Each field is checked in turn and the first failure shows its message and
                // returns, leaving the frame open with nothing added.
                try {
                    duration = Integer.parseInt(tf_duration.getText());
                }
                catch (Exception e) {
                    JOptionPane.showMessageDialog(null,"Illegal duration '"+tf_duration.getText()+"'","Error",JOptionPane.ERROR_MESSAGE);
                    return;
                }

                try {
                    freq = Integer.parseInt(tf_frequency.getText());
                }
                catch (Exception e) {
                    JOptionPane.showMessageDialog(null,"Illegal frequency '"+tf_frequency.getText()+"'","Error",JOptionPane.ERROR_MESSAGE);
                    return;
                }

                try {
                    vol = Integer.parseInt(tf_volume.getText());
                    // Out-of-range volume is thrown into the same catch as a parse failure, so
                    // 0..100 inclusive passes and 101 or -1 gets the same message.
                    if ((vol < 0) || (vol > 100))
                        throw new Exception("Illegal volume");
                }
                catch (Exception e) {
                    JOptionPane.showMessageDialog(null,"Illegal volume '"+tf_volume.getText()+"'","Error",JOptionPane.ERROR_MESSAGE);
                    return;
                }

                // The modified flags are set before the switch, so an unknown type still marks the
                // sequence modified and closes the frame without adding anything.
                GUIPanel.modified = true;
                WaveEdit.modified();

                switch (type)
                {
                    case SINE_WAVE:
                        // Milliseconds become seconds, so 1500 ms is passed as 1.5.
                        wavmanager.addSineWave(freq,(double)duration*0.001,vol,samplerate,framesize);
                        break;
                    case SAWTOOTH_WAVE:
                        wavmanager.addSawtoothWave(freq,(double)duration*0.001,vol,samplerate,framesize);
                        break;
                }

                waveframe.setVisible(false);
            }
        }

        final ActionListener oklistener = new OKButtonListener();

        bt_ok.addActionListener(oklistener);


        class CancelButtonListener implements ActionListener
        {
            @Override
            public void actionPerformed(ActionEvent arg0)
            {
                waveframe.setVisible(false);
            }
        }

        final ActionListener cancellistener = new CancelButtonListener();
        bt_cancel.addActionListener(cancellistener);

        wavepanel.add(lb_framesize);
        wavepanel.add(cb_framesizes);

        wavepanel.add(lb_samplerate);
        wavepanel.add(cb_samplerates);

        wavepanel.add(lb_duration);
        wavepanel.add(tf_duration);

        wavepanel.add(lb_frequency);
        wavepanel.add(tf_frequency);

        wavepanel.add(lb_volume);
        wavepanel.add(tf_volume);

        wavepanel.add(bt_ok);
        wavepanel.add(bt_cancel);

        waveframe.getContentPane().add(wavepanel);

        waveframe.pack();
        waveframe.setLocationRelativeTo(null);
        //make the frame unsizeable.
        waveframe.setResizable(false);

        waveframe.setVisible(true);
    }

    /**
     * Like the generic wave dialog with an extra pulse-width percentage, so the grid has seven
     * rows.
     */
    public static void showPulseWaveDialog() {
        final JFrame waveframe = new JFrame("Insert pulse wave");

        final GridLayout gridlayout = new GridLayout(7,2);

        final JPanel wavepanel = new JPanel();

        wavepanel.setLayout(gridlayout);

        final JLabel lb_framesize = new JLabel("Framesize:");
        final JLabel lb_samplerate = new JLabel("Sample rate:");

        final JLabel lb_duration = new JLabel("Duration (msec):");
        final JLabel lb_frequency = new JLabel("Frequency (hz):");
        final JLabel lb_pulsewidth = new JLabel("Pulse Width (%):");
        final JLabel lb_volume = new JLabel("Volume (%):");

        final String framesizes[]= {"8-bit","16-bit"};
        final String samplerates[]= {"22050 Hz","44100 Hz"};

        final JComboBox cb_framesizes= new JComboBox(framesizes);
        final JComboBox cb_samplerates= new JComboBox(samplerates);

        final JTextField tf_duration = new JTextField(8);
        final JTextField tf_frequency = new JTextField(8);
        final JTextField tf_pulsewidth = new JTextField(3);
        final JTextField tf_volume = new JTextField(3);

        final JButton bt_ok = new JButton("OK");
        final JButton bt_cancel = new JButton("Cancel");


        class OKButtonListener implements ActionListener
        {
            @Override
            public void actionPerformed(ActionEvent arg0)
            {
                int framesize = 1;
                float samplerate = 22050;
                int duration = 0;
                int freq = 0;
                int vol = 0;
                int width = 0;


                final String frameSize = (String)cb_framesizes.getSelectedItem();
                if (frameSize.equals(framesizes[0]))
                    framesize = 1;
                else
                    framesize = 2;

                final String sampleRate = (String)cb_samplerates.getSelectedItem();
                if (sampleRate.equals(samplerates[0]))
                    samplerate = 22050;
                else
                    samplerate = 44100;

                try {
                    duration = Integer.parseInt(tf_duration.getText());
                }
                catch (Exception e) {
                    JOptionPane.showMessageDialog(null,"Illegal duration '"+tf_duration.getText()+"'","Error",JOptionPane.ERROR_MESSAGE);
                    return;
                }

                try {
                    freq = Integer.parseInt(tf_frequency.getText());
                }
                catch (Exception e) {
                    JOptionPane.showMessageDialog(null,"Illegal frequency '"+tf_frequency.getText()+"'","Error",JOptionPane.ERROR_MESSAGE);
                    return;
                }

                // Pulse width uses the same throw-into-catch range check as volume, accepting
                // 0..100.
                try {
                    width = Integer.parseInt(tf_pulsewidth.getText());
                    if ((width < 0) || (width > 100))
                        throw new Exception("Illegal pulse width");
                }
                catch (Exception e) {
                    JOptionPane.showMessageDialog(null,"Illegal pulse width '"+tf_pulsewidth.getText()+"'","Error",JOptionPane.ERROR_MESSAGE);
                    return;
                }

                try {
                    vol = Integer.parseInt(tf_volume.getText());
                    if ((vol < 0) || (vol > 100))
                        throw new Exception("Illegal volume");
                }
                catch (Exception e) {
                    JOptionPane.showMessageDialog(null,"Illegal volume '"+tf_volume.getText()+"'","Error",JOptionPane.ERROR_MESSAGE);
                    return;
                }

                GUIPanel.modified = true;
                WaveEdit.modified();
                // Duration converted from milliseconds to seconds as in the generic dialog, e.g.
                // 250 ms becomes 0.25.
                wavmanager.addPulseWave(freq,width,(double)duration*0.001,vol,samplerate,framesize);

                waveframe.setVisible(false);
            }
        }

        final ActionListener oklistener = new OKButtonListener();

        bt_ok.addActionListener(oklistener);


        class CancelButtonListener implements ActionListener
        {
            @Override
            public void actionPerformed(ActionEvent arg0)
            {
                waveframe.setVisible(false);
            }
        }

        final ActionListener cancellistener = new CancelButtonListener();
        bt_cancel.addActionListener(cancellistener);

        wavepanel.add(lb_framesize);
        wavepanel.add(cb_framesizes);

        wavepanel.add(lb_samplerate);
        wavepanel.add(cb_samplerates);

        wavepanel.add(lb_duration);
        wavepanel.add(tf_duration);

        wavepanel.add(lb_frequency);
        wavepanel.add(tf_frequency);

        wavepanel.add(lb_pulsewidth);
        wavepanel.add(tf_pulsewidth);

        wavepanel.add(lb_volume);
        wavepanel.add(tf_volume);

        wavepanel.add(bt_ok);
        wavepanel.add(bt_cancel);

        waveframe.getContentPane().add(wavepanel);

        waveframe.pack();
        waveframe.setLocationRelativeTo(null);
        //make the frame unsizeable.
        waveframe.setResizable(false);

        waveframe.setVisible(true);
    }

    /**
     * Noise needs no frequency, so only frame size, sample rate, duration and volume are asked for
     * in five rows.
     */
    public static void showNoiseDialog() {
        final JFrame waveframe = new JFrame("Insert noise");

        final GridLayout gridlayout = new GridLayout(5,2);

        final JPanel wavepanel = new JPanel();

        wavepanel.setLayout(gridlayout);

        final JLabel lb_framesize = new JLabel("Framesize:");
        final JLabel lb_samplerate = new JLabel("Sample rate:");

        final JLabel lb_duration = new JLabel("Duration (msec):");
        final JLabel lb_volume = new JLabel("Volume (%):");

        final String framesizes[]= {"8-bit","16-bit"};
        final String samplerates[]= {"22050 Hz","44100 Hz"};

        final JComboBox cb_framesizes= new JComboBox(framesizes);
        final JComboBox cb_samplerates= new JComboBox(samplerates);

        final JTextField tf_duration = new JTextField(8);
        final JTextField tf_volume = new JTextField(3);

        final JButton bt_ok = new JButton("OK");
        final JButton bt_cancel = new JButton("Cancel");


        class OKButtonListener implements ActionListener
        {
            @Override
            public void actionPerformed(ActionEvent arg0)
            {
                int framesize = 1;
                float samplerate = 22050;
                int duration = 0;
                int vol = 0;


                final String frameSize = (String)cb_framesizes.getSelectedItem();
                if (frameSize.equals(framesizes[0]))
                    framesize = 1;
                else
                    framesize = 2;

                final String sampleRate = (String)cb_samplerates.getSelectedItem();
                if (sampleRate.equals(samplerates[0]))
                    samplerate = 22050;
                else
                    samplerate = 44100;

                try {
                    duration = Integer.parseInt(tf_duration.getText());
                }
                catch (Exception e) {
                    JOptionPane.showMessageDialog(null,"Illegal duration '"+tf_duration.getText()+"'","Error",JOptionPane.ERROR_MESSAGE);
                    return;
                }

                try {
                    vol = Integer.parseInt(tf_volume.getText());
                    if ((vol < 0) || (vol > 100))
                        throw new Exception("Illegal volume");
                }
                catch (Exception e) {
                    JOptionPane.showMessageDialog(null,"Illegal volume '"+tf_volume.getText()+"'","Error",JOptionPane.ERROR_MESSAGE);
                    return;
                }

                GUIPanel.modified = true;
                WaveEdit.modified();

                // 2000 ms becomes 2.0 seconds before reaching addNoise.
                wavmanager.addNoise((double)duration*0.001,vol,samplerate,framesize);

                waveframe.setVisible(false);
            }
        }

        final ActionListener oklistener = new OKButtonListener();

        bt_ok.addActionListener(oklistener);


        class CancelButtonListener implements ActionListener
        {
            @Override
            public void actionPerformed(ActionEvent arg0)
            {
                waveframe.setVisible(false);
            }
        }

        final ActionListener cancellistener = new CancelButtonListener();
        bt_cancel.addActionListener(cancellistener);

        wavepanel.add(lb_framesize);
        wavepanel.add(cb_framesizes);

        wavepanel.add(lb_samplerate);
        wavepanel.add(cb_samplerates);

        wavepanel.add(lb_duration);
        wavepanel.add(tf_duration);

        wavepanel.add(lb_volume);
        wavepanel.add(tf_volume);

        wavepanel.add(bt_ok);
        wavepanel.add(bt_cancel);

        waveframe.getContentPane().add(wavepanel);

        waveframe.pack();
        waveframe.setLocationRelativeTo(null);
        //make the frame unsizeable.
        waveframe.setResizable(false);

        waveframe.setVisible(true);
    }

    /**
     * Each of these entry points only passes a frame title and a filter type to genericDialogbox.
     */
    public static void AltLPFilterDialog()
    {
        genericDialogbox("Alternative lowpass filter",SimpleFilter.FILTER.Lowpass);
    }

    public static void HighpassFilterDialog()
    {
        genericDialogbox("Highpass Filter",SimpleFilter.FILTER.Highpass);
    }

    public static void BandpassFilterDialog()
    {
        genericDialogbox("Bandpass Filter",SimpleFilter.FILTER.Bandpass);
    }

    public static void NotchFilterDialog()
    {
        genericDialogbox("Notch Filter",SimpleFilter.FILTER.Notch);
    }

    public static void PeakingBandFilterDialog()
    {
        genericDialogbox("Peaking Band EQ Filter",SimpleFilter.FILTER.PeakingEQ);
    }

    public static void LowShelfFilterDialog()
    {
        genericDialogbox("Low shelf",SimpleFilter.FILTER.LowShelf);
    }

    public static void HighShelfFilterDialog()
    {
        genericDialogbox("High shelf",SimpleFilter.FILTER.HighShelf);
    }

    /**
     * Shared dialog for the seven two-frequency filters: it collects an optional dB gain and the
     * low and high frequencies, works out the range and sample rate from the clips, and calls the
     * wavmanager method chosen by type.
     */
    public static void genericDialogbox(String header, final SimpleFilter.FILTER type) {
        // Only the shelf and peaking types show a gain row; for the others dbGain stays 0.
        final boolean enabledbGain = type == SimpleFilter.FILTER.HighShelf || type == SimpleFilter.FILTER.LowShelf || type == SimpleFilter.FILTER.PeakingEQ;
        final JFrame filterframe = new JFrame(header);
        // Five rows with the gain row, four without, matching the pairs added below.
        final JPanel filterpanel = enabledbGain ? new JPanel(new GridLayout(5,2)) : new JPanel(new GridLayout(4,2));

        final JLabel lb_dbgain = new JLabel("dB gain:");
        final JTextField tf_dbgain = new JTextField(5);
        final JLabel lb_empty = new JLabel("");
        final JLabel lb_freq = new JLabel("Enter freq. to calculate center frequency");
        final JLabel lb_f1 = new JLabel("Frequence low");
        final JTextField tf_f1 = new JTextField(5);
        final JLabel lb_f2 = new JLabel("Frequence high");
        final JTextField tf_f2 = new JTextField(5);
        final JButton bt_ok = new JButton("OK");
        final JButton bt_cancel = new JButton("Cancel");

        class OKButtonListener implements ActionListener
        {
            @Override
            public void actionPerformed(ActionEvent e) {
                double dbGain = 0;
                double f1 = 0;
                double f2 = 0;
                double rate = 0;

                // These parses have no try block, so a non-numeric entry throws out of the handler
                // and nothing is applied; the frame stays open.
                if (enabledbGain)
                    dbGain = Double.parseDouble(tf_dbgain.getText());
                f1 = Double.parseDouble(tf_f1.getText());
                f2 = Double.parseDouble(tf_f2.getText());

                // A low frequency of 0 or less is raised to 1 Hz.
                if (f1 <= 0) f1 = 1;

                double leftmarker = SequenceView.leftmarker;
                double rightmarker = SequenceView.rightmarker;

                // Unlike the time stretch handler, the selected-clip loop below runs even when
                // markers are set, so selected clips widen a marked range: markers 3..4 with a
                // selected clip 1..2 give 1..4.
                if ((leftmarker < 0) || (rightmarker < 0))
                {
                    leftmarker = 999999;
                    rightmarker = -1;
                }

                final Vector<WaveClip> clips = wavmanager.getClips();
                for (int i = 0; i < clips.size(); i++) {
                    final WaveClip clip = clips.get(i);

                    // Overwritten for every clip, selected or not, so it ends as the sample rate
                    // of the last clip in the list, and stays 0 when the list is empty.
                    rate = clip.samplerate;

                    if (clip.isSelected())
                    {
                        leftmarker = Math.min(leftmarker,clip.starttime);
                        rightmarker = Math.max(rightmarker,clip.endtime);
                    }
                }

                // The load screen brackets a synchronous filter call on the event thread.
                final LoadScreen loadscreen = new LoadScreen();

                loadscreen.showLoadScreen("Please wait while processing audio...");

                GUIPanel.modified = true;
                WaveEdit.modified();

                // Each enum value maps to its own wavmanager method with the same argument list;
                // default leaves the audio untouched.
                switch(type){
                    case Lowpass:
                        wavmanager.AltLPFilter(dbGain,rate,f1,f2,leftmarker, rightmarker);
                        break;
                    case Highpass:
                        wavmanager.HighpassFilter(dbGain,rate,f1,f2,leftmarker, rightmarker);
                        break;
                    case Bandpass:
                        wavmanager.BandpassFilter(dbGain,rate,f1,f2,leftmarker, rightmarker);
                        break;
                    case Notch:
                        wavmanager.NotchFilter(dbGain,rate,f1,f2,leftmarker, rightmarker);
                        break;
                    case PeakingEQ:
                        wavmanager.PeakingEQ(dbGain,rate,f1,f2,leftmarker, rightmarker);
                        break;
                    case LowShelf:
                        wavmanager.LowShelfFilter(dbGain,rate,f1,f2,leftmarker, rightmarker);
                        break;
                    case HighShelf:
                        wavmanager.HighShelfFilter(dbGain,rate,f1,f2,leftmarker, rightmarker);
                        break;
                    default:
                        break;
                }


                loadscreen.hideLoadScreen();
                filterframe.setVisible(false);
            }
        }

        final ActionListener oklistener = new OKButtonListener();
        bt_ok.addActionListener(oklistener);

        class CancelButtonListener implements ActionListener
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                filterframe.setVisible(false);
            }
        }

        final ActionListener cancellistener = new CancelButtonListener();
        bt_cancel.addActionListener(cancellistener);

        if (enabledbGain) {
            filterpanel.add(lb_dbgain);
            filterpanel.add(tf_dbgain);
        }
        filterpanel.add(lb_freq);
        filterpanel.add(lb_empty);
        filterpanel.add(lb_f1);
        filterpanel.add(tf_f1);
        filterpanel.add(lb_f2);
        filterpanel.add(tf_f2);
        filterpanel.add(bt_ok);
        filterpanel.add(bt_cancel);

        filterframe.getContentPane().add(filterpanel);

        filterframe.pack();
        filterframe.setLocationRelativeTo(null);
        //make the frame unsizeable.
        filterframe.setResizable(false);

        filterframe.setVisible(true);
    }

    /**
     * Collects a normalised cutoff, lowpass or highpass, percent ripple and pole count, and passes
     * them with the range of the marked or selected clips to chebychevFilter.
     */
    public static void showChebychevFilterDialog() {
        final JFrame chebychevfilterframe = new JFrame("Chebychev filter");
        // Five rows of three columns; empty labels fill the third column where a row has only two
        // controls.
        final JPanel chebychevfilterpanel = new JPanel(new GridLayout(5,3));

        final JLabel lb_cutoff = new JLabel("Cutoff frequency (0 - 0.5 Hz):");
        final JTextField tf_cutoff = new JTextField(5);

        // One class for all three fields, with type choosing the correction rule applied when a
        // field loses focus.
        class TextFieldListener implements FocusListener {
            int type;
            public TextFieldListener(int type) {
                this.type = type;
            }

            @Override
            public void focusGained(FocusEvent e) {
            }

            @Override
            public void focusLost(FocusEvent e) {
                JTextField jtf = (JTextField)e.getSource();
                switch(type) {
                    // Cutoff is clamped to 0..0.5 and anything unparsable becomes 0.0, so 0.7
                    // becomes 0.5 and -1 becomes 0.0.
                    case 0: // cut off ft
                        try {
                            if (Double.parseDouble(jtf.getText()) < 0)
                                jtf.setText("0.0");
                            else if (Double.parseDouble(jtf.getText()) > 0.5)
                                jtf.setText("0.5");
                        } catch (Exception ex) {
                            jtf.setText("0.0");
                        }
                        break;
                    // Ripple is clamped to 0..29 whole percent; non-integers become 0.
                    case 1: // % ripple
                        try {
                            if (Integer.parseInt(jtf.getText()) < 0)
                                jtf.setText("0");
                            else if (Integer.parseInt(jtf.getText()) > 29)
                                jtf.setText("29");
                        } catch (Exception ex) {
                            jtf.setText("0");
                        }
                        break;
                    // Poles are clamped to 2..20 and then made even by stepping down: 7 gives 6, 3
                    // gives 2, 21 becomes 20 and stays, 1 becomes 2.
                    case 2: // poles
                        try {
                            int val = Integer.parseInt(jtf.getText());
                            if (val < 2)
                                val = 2;
                            else if (val > 20)
                                val = 20;
                            if (val % 2 != 0)
                                val = Math.max(val-1,2);
                            jtf.setText(Integer.toString(val));
                        } catch (Exception ex) {
                            jtf.setText("2");
                        }
                        break;
                }
            }
        }

        // Corrections happen only when focus leaves a field, so a field the user never visits
        // keeps its empty starting text.
        tf_cutoff.addFocusListener(new TextFieldListener(0));

        final JLabel lb_LH = new JLabel("Lowpass or Highpass?");
        final JRadioButton rb_low = new JRadioButton("Low Pass");
        final JRadioButton rb_high = new JRadioButton("High Pass");

        final ButtonGroup grp = new ButtonGroup();
        grp.add(rb_low);
        grp.add(rb_high);
        rb_low.setSelected(true);

        final JLabel lb_ripple = new JLabel("Percent ripple (0-29)");
        final JTextField tf_ripple = new JTextField(5);
        tf_ripple.addFocusListener(new TextFieldListener(1));

        final JLabel lb_poles = new JLabel("Poles (2,4,...,20)");
        final JTextField tf_poles = new JTextField(5);
        tf_poles.addFocusListener(new TextFieldListener(2));

        final JButton bt_ok = new JButton("OK");
        final JButton bt_cancel = new JButton("Cancel");

        class OKButtonListener implements ActionListener
        {
            @Override
            public void actionPerformed(ActionEvent e) {
                double cutoff = 0;
                int rip = 0;
                int numpoles = 0;

                // Parsed without a try block: an empty or unparsable field throws out of the
                // handler and nothing is filtered.
                cutoff = Double.parseDouble(tf_cutoff.getText());
                rip = Integer.parseInt(tf_ripple.getText());
                numpoles = Integer.parseInt(tf_poles.getText());

                double leftmarker = SequenceView.leftmarker;
                double rightmarker = SequenceView.rightmarker;


                // Same range rule as genericDialogbox: selected clips always widen the span, and
                // without markers they alone define it.
                if ((leftmarker < 0) || (rightmarker < 0))
                {
                    leftmarker = 999999;
                    rightmarker = -1;
                }

                final Vector<WaveClip> clips = wavmanager.getClips();
                for (int i = 0; i < clips.size(); i++)
                {
                    final WaveClip clip = clips.get(i);

                    if (clip.isSelected())
                    {
                        leftmarker = Math.min(leftmarker,clip.starttime);
                        rightmarker = Math.max(rightmarker,clip.endtime);
                    }
                }


                GUIPanel.modified = true;
                WaveEdit.modified();

                final LoadScreen loadscreen = new LoadScreen();

                loadscreen.showLoadScreen("Please wait while processing audio...");

                // 0 asks chebychevFilter for lowpass, 1 for highpass.
                int LHchoice = rb_low.isSelected()  ? 0 : 1;

                wavmanager.chebychevFilter(cutoff,LHchoice,rip,numpoles,leftmarker,rightmarker);

                loadscreen.hideLoadScreen();
                chebychevfilterframe.setVisible(false);
            }
        }

        final ActionListener oklistener = new OKButtonListener();
        bt_ok.addActionListener(oklistener);

        class CancelButtonListener implements ActionListener
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                chebychevfilterframe.setVisible(false);
            }
        }

        final ActionListener cancellistener = new CancelButtonListener();
        bt_cancel.addActionListener(cancellistener);

        // Cells fill row by row: cutoff, pass type, ripple, poles, and a final row with an empty
        // cell before OK and Cancel.
        chebychevfilterpanel.add(lb_cutoff);
        chebychevfilterpanel.add(tf_cutoff);
        chebychevfilterpanel.add(new JLabel(""));
        chebychevfilterpanel.add(lb_LH);
        chebychevfilterpanel.add(rb_low);
        chebychevfilterpanel.add(rb_high);
        chebychevfilterpanel.add(lb_ripple);
        chebychevfilterpanel.add(tf_ripple);
        chebychevfilterpanel.add(new JLabel(""));
        chebychevfilterpanel.add(lb_poles);
        chebychevfilterpanel.add(tf_poles);
        chebychevfilterpanel.add(new JLabel(""));
        chebychevfilterpanel.add(new JLabel(""));
        chebychevfilterpanel.add(bt_ok);
        chebychevfilterpanel.add(bt_cancel);

        chebychevfilterframe.getContentPane().add(chebychevfilterpanel);

        chebychevfilterframe.pack();
        chebychevfilterframe.setLocationRelativeTo(null);
        //make the frame unsizeable.
        chebychevfilterframe.setResizable(false);

        chebychevfilterframe.setVisible(true);
    }
}
