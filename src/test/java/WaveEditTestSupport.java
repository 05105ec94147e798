/*
 * Starts WaveEdit once per JVM and resets its static state before each test, so each test begins
 * with an empty, unmodified project on track 1 with the 0 to 120 s view. Helpers act only through
 * the running program's windows and static fields: they find windows by title and components by
 * type and index, click buttons and menu items, fill text fields, answer option panes and file
 * choosers, and send mouse and key events to the panel. Every step that queues work for the event
 * thread then calls sync, so a test sees the result of an action before its next step. After each
 * test, any exception from another thread fails that test.
 */
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;
import java.util.function.DoubleUnaryOperator;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Starts WaveEdit once per test JVM through WaveEdit.main and gives every test an empty project.
 * The helpers act as a user does: menu items, dialogs, and the panel's mouse and key handling.
 */
public abstract class WaveEditTestSupport {
    private static boolean started = false;
    /**
     * Filled by the handler from any thread and emptied after each test, so the list is
     * synchronized.
     */
    private static final List<Throwable> uncaught = Collections.synchronizedList(new ArrayList<Throwable>());

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Like Runnable, but may throw checked exceptions, so helpers that throw can be passed as
     * lambdas.
     */
    interface Action {
        void run() throws Exception;
    }

    @BeforeClass
    public static synchronized void startProgram() throws Exception {
        if (started)
            return;
        // Exceptions on the event thread and in the worker threads would only be printed.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            uncaught.add(e);
            e.printStackTrace();
        });
        WaveEdit.main(new String[0]);
        started = true;
    }

    @Before
    public void emptyProject() throws Exception {
        onEdt(() -> {
            // Clears the clips, the clipboard, view, cursor, markers, mutes, tool and selection
            // count, and resets the modified flag, title and menu states that earlier tests may
            // have changed.
            WaveEdit.panel.clear();
            wavmanager().clipboard.clear();
            SequenceView.cursor = 0;
            SequenceView.activetrack = 1;
            SequenceView.leftmarker = -1;
            SequenceView.rightmarker = -1;
            SequenceView.secondsleft = 0;
            SequenceView.secondsright = 120;
            Arrays.fill(SequenceView.muted, false);
            GUIPanel.seqview.zoom = 1;
            GUIPanel.toolpalette.setTool(ToolPalette.SELECT_TOOL);
            ((SelectTool) GUIPanel.toolpalette.getTool(ToolPalette.SELECT_TOOL)).numselected = 0;
            GUIPanel.modified = false;
            WaveEdit.frame.setTitle("WaveEdit 1.00 - untitled project");
            WaveEdit.setMenuEnablings(false);
            WaveEdit.renderitem.setEnabled(false);
            WaveEdit.pasteitem.setEnabled(false);
        });
    }

    @After
    public void noUncaughtExceptions() throws Exception {
        // Runs anything still queued first, so exceptions it throws are counted for this test.
        sync();
        // Copies and then clears the list, so the next test starts with none.
        List<Throwable> seen = new ArrayList<Throwable>(uncaught);
        uncaught.clear();
        assertTrue("uncaught exceptions: " + seen, seen.isEmpty());
    }

    static WaveManager wavmanager() {
        return GUIPanel.wavmanager;
    }

    static Vector<WaveClip> clips() {
        return wavmanager().getClips();
    }

    static void onEdt(Runnable r) throws Exception {
        // Blocks until r has run on the event thread; any exception it throws reaches the caller
        // wrapped.
        SwingUtilities.invokeAndWait(r);
    }

    // Waits until the event thread has handled everything queued so far, also while a modal
    // dialog is open.
    static void sync() throws Exception {
        // An empty task queued behind earlier ones completes only after they have run.
        onEdt(() -> {});
    }

    static void waitFor(String what, BooleanSupplier condition) throws Exception {
        // Polls every 20 ms for up to 60 s and fails after that.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("timed out waiting for " + what);
            Thread.sleep(20);
        }
        // Handles events caused by the change before returning.
        sync();
    }

    static String title(Window w) {
        if (w instanceof Frame)
            return ((Frame) w).getTitle();
        if (w instanceof Dialog)
            return ((Dialog) w).getTitle();
        return null;
    }

    static Window window(String title) throws Exception {
        Window[] found = new Window[1];
        waitFor("window '" + title + "'", () -> {
            // If several showing windows have the title, the last one listed wins.
            for (Window w : Window.getWindows())
                if (w.isShowing() && title.equals(title(w)))
                    found[0] = w;
            return found[0] != null;
        });
        return found[0];
    }

    static boolean showing(String title) {
        for (Window w : Window.getWindows())
            if (w.isShowing() && title.equals(title(w)))
                return true;
        return false;
    }

    static void waitClosed(Window w) throws Exception {
        waitFor("'" + title(w) + "' to close", () -> !w.isShowing());
    }

    static <T extends Component> List<T> all(Container c, Class<T> type) {
        List<T> found = new ArrayList<T>();
        // Depth-first, with each component before its children, so find's index follows this
        // order.
        for (Component child : c.getComponents()) {
            if (type.isInstance(child))
                found.add(type.cast(child));
            if (child instanceof Container)
                found.addAll(all((Container) child, type));
        }
        return found;
    }

    static <T extends Component> T find(Container c, Class<T> type, int index) {
        return all(c, type).get(index);
    }

    // Clicks the button with this text; a modal dialog that it opens does not block.
    static void click(Container c, String text) throws Exception {
        for (AbstractButton b : all(c, AbstractButton.class))
            if (text.equals(b.getText())) {
                // invokeLater instead of invokeAndWait, because doClick on a button that opens a
                // modal dialog returns only when the dialog closes; sync still returns while that
                // dialog is open.
                SwingUtilities.invokeLater(b::doClick);
                sync();
                return;
            }
        fail("no button '" + text + "'");
    }

    static void click(AbstractButton b) throws Exception {
        SwingUtilities.invokeLater(b::doClick);
        sync();
    }

    static void type(Container c, int field, String text) throws Exception {
        // field counts the dialog's text fields in the order that all returns them.
        onEdt(() -> find(c, JTextField.class, field).setText(text));
    }

    // Answers the message or question dialog with this title and returns its message.
    static String answer(String title, String button) throws Exception {
        Window dialog = window(title);
        // The message may be any object, so it is turned into a string.
        String message = String.valueOf(find(dialog, JOptionPane.class, 0).getMessage());
        click(dialog, button);
        waitClosed(dialog);
        return message;
    }

    // Picks the file in the open or save dialog that is showing.
    static void chooseFile(File file) throws Exception {
        JFileChooser[] chooser = new JFileChooser[1];
        // Takes the first file chooser in any showing dialog, whether the dialog is for Open or
        // Save.
        waitFor("a file dialog", () -> {
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof Dialog && !all((Dialog) w, JFileChooser.class).isEmpty())
                    chooser[0] = find((Dialog) w, JFileChooser.class, 0);
            return chooser[0] != null;
        });
        onEdt(() -> {
            chooser[0].setSelectedFile(file);
            chooser[0].approveSelection();
        });
    }

    static void mouse(Component c, int id, int x, int y, int modifiers) throws Exception {
        // Always the left button with a click count of 1, delivered straight to the component on
        // the event thread.
        SwingUtilities.invokeLater(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), modifiers, x, y, 1, false, MouseEvent.BUTTON1)));
        sync();
    }

    static void clickAt(int x, int y) throws Exception {
        mouse(WaveEdit.panel, MouseEvent.MOUSE_CLICKED, x, y, 0);
    }

    static void drag(Component c, int x0, int y0, int x1, int y1) throws Exception {
        // Press, a drag at the start point, a drag at the end point, then release there.
        mouse(c, MouseEvent.MOUSE_PRESSED, x0, y0, 0);
        mouse(c, MouseEvent.MOUSE_DRAGGED, x0, y0, 0);
        mouse(c, MouseEvent.MOUSE_DRAGGED, x1, y1, 0);
        mouse(c, MouseEvent.MOUSE_RELEASED, x1, y1, 0);
    }

    // Panel x of a time and y of the middle of a track in the sequence view.
    static int x(double seconds) {
        // Maps the shown time span onto SV_W pixels from SV_X. For example, at 0 to 120 s, 30 s is
        // a quarter of SV_W from SV_X.
        return SequenceView.SV_X + (int) Math.round((seconds - SequenceView.secondsleft) / (SequenceView.secondsright - SequenceView.secondsleft) * SequenceView.SV_W);
    }

    static int y(int track) {
        // 80 pixels below the top of the track's row, so clicks land inside the track.
        return SequenceView.SV_Y + (track - 1) * SequenceView.TRACK_HEIGHT + 80;
    }

    // Clicks the clip with the select tool, as a user selects it.
    static void select(WaveClip clip) throws Exception {
        typeKey('s');
        // Clicks the middle of the clip's time span on its track.
        clickAt(x((clip.starttime + clip.endtime) / 2), y(clip.track));
    }

    // Runs a key binding of the panel, e.g. "control X".
    static void key(String stroke) throws Exception {
        // Looks the stroke up in the panel's input map and runs the bound action directly, so the
        // panel does not need keyboard focus.
        Object name = WaveEdit.panel.getInputMap().get(KeyStroke.getKeyStroke(stroke));
        javax.swing.Action action = WaveEdit.panel.getActionMap().get(name);
        SwingUtilities.invokeLater(() -> action.actionPerformed(new ActionEvent(WaveEdit.panel, ActionEvent.ACTION_PERFORMED, stroke)));
        sync();
    }

    static void typeKey(char c) throws Exception {
        // Calls the panel's keyTyped handler itself, with the character and no key code.
        onEdt(() -> WaveEdit.panel.keyTyped(new KeyEvent(WaveEdit.panel, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c)));
    }

    static void shift(boolean down) throws Exception {
        onEdt(() -> {
            // Holding shift is a pressed event, and letting it go is a released event, each sent
            // to the panel's handler.
            KeyEvent e = new KeyEvent(WaveEdit.panel, down ? KeyEvent.KEY_PRESSED : KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_SHIFT, KeyEvent.CHAR_UNDEFINED);
            if (down)
                WaveEdit.panel.keyPressed(e);
            else
                WaveEdit.panel.keyReleased(e);
        });
    }

    // Runs an action that adds one clip and returns that clip.
    static WaveClip added(Action adder) throws Exception {
        // Snapshots the list, runs the action, then removes the old clips from a new snapshot;
        // exactly one must remain.
        List<WaveClip> before = new ArrayList<WaveClip>(clips());
        adder.run();
        sync();
        List<WaveClip> now = new ArrayList<WaveClip>(clips());
        now.removeAll(before);
        assertTrue("one clip added, not " + now.size(), now.size() == 1);
        return now.get(0);
    }

    // A 16-bit 22050 Hz sine clip generated by the program at the given time and track.
    static WaveClip sine(double start, int track, double seconds) throws Exception {
        SequenceView.cursor = start;
        SequenceView.activetrack = track;
        // 441 Hz at 50 % volume, 22050 Hz, 2-byte frames, placed at the cursor on the active track
        // set just before.
        return added(() -> onEdt(() -> wavmanager().addSineWave(441, seconds, 50, 22050, 2)));
    }

    // Writes a 16-bit mono 22050 Hz WAVE file of the signal (full scale 1.0) over sample indices.
    File wav(String name, double seconds, DoubleUnaryOperator signal) throws Exception {
        // For example, 0.5 s gives 11025 frames of 2 bytes each, low byte first.
        int n = (int) (seconds * 22050);
        byte[] bytes = new byte[2 * n];
        for (int i = 0; i < n; i++) {
            // Values are scaled by 32767, so 1.0 is full scale and 0.5 gives about 16384.
            int v = (int) Math.round(32767 * signal.applyAsDouble(i));
            bytes[2 * i] = (byte) v;
            bytes[2 * i + 1] = (byte) (v >> 8);
        }
        File file = new File(tmp.getRoot(), name);
        AudioFormat format = new AudioFormat(22050f, 16, 1, true, false);
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(bytes), format, n), AudioFileFormat.Type.WAVE, file);
        return file;
    }

    // A clip imported by the program from a file holding a 440 Hz and a 5000 Hz sine.
    WaveClip twoTones(double seconds) throws Exception {
        File file = wav("tones.wav", seconds, i -> 0.3 * Math.sin(2 * Math.PI * 440 * i / 22050) + 0.3 * Math.sin(2 * Math.PI * 5000 * i / 22050));
        // Imports the file through addWaveFile directly, not through the file dialog.
        return added(() -> wavmanager().addWaveFile(file));
    }

    // The amplitude (1.0 is full scale) of one frequency in the clip between two times from its
    // start.
    static double level(WaveClip clip, double freq, double from, double to) {
        // Correlates the samples with a sine and a cosine at freq; hypot makes the result the same
        // at any phase. For a whole number of periods of amplitude A, each sum reaches about A × N
        // / 2, so 2 × hypot / N gives back A.
        int a = (int) (from * clip.samplerate), b = (int) (to * clip.samplerate);
        double s = 0, c = 0;
        for (int i = a; i < b; i++) {
            double v = sample(clip, i);
            double w = 2 * Math.PI * freq * i / clip.samplerate;
            s += v * Math.sin(w);
            c += v * Math.cos(w);
        }
        return 2 * Math.hypot(s, c) / (b - a);
    }

    static double sample(WaveClip clip, int i) {
        // Divides by 128 for 8-bit and by 32768 for 16-bit, so full scale is 1.0.
        return clip.fetchsample(i) / (double) (1 << (8 * clip.framesize - 1));
    }

    static int samples(WaveClip clip) {
        // Counts frames, since each frame holds one sample of framesize bytes.
        return clip.packeddata.length / clip.framesize;
    }
}
