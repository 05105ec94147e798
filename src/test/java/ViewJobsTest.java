/*
 * Tests the View menu windows by reading their labels. The shown helper opens a window from a menu
 * item, joins the text of all its labels and disposes the window, and the tests then look for HTML
 * table rows with the expected values.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;

import javax.swing.JLabel;

import org.junit.Test;

/**
 * The View menu: project info, wave clip info and about.
 */
public class ViewJobsTest extends WaveEditTestSupport {

    @Test
    public void projectInfoShowsNameClipsSizeAndDuration() throws Exception {
        // Two 16-bit 22050 Hz clips of 1 s and 1.5 s, the second ending at 3.5 s.
        sine(0, 1, 1.0);
        sine(2, 2, 1.5);
        onEdt(WaveEdit::modified);

        String text = shown(WaveEdit.projinfoitem, "Project info");

        assertTrue(text, text.contains("<b>Name:</b></td><td>untitled project</td>"));
        assertTrue(text, text.contains("<b>Number of clips:</b></td><td>2 </td>"));
        // 44100 and 66150 bytes
        assertTrue(text, text.contains("<b>Total data size:</b></td><td>107 KB</td>"));
        assertTrue(text, text.contains("<b>Project duration:</b></td><td>3.5 secs</td>"));
    }

    @Test
    public void waveClipInfoShowsTheSelectedClip() throws Exception {
        WaveClip clip = sine(2.25, 1, 1.0);
        clip.setName("tone");
        select(clip);

        key("I");
        Window info = window("Waveclip info");
        String text = find(info, JLabel.class, 0).getText();
        onEdt(info::dispose);

        // 1 s of 16-bit 22050 Hz data is 44100 bytes, about 43.07 KB, shown as 43 KB.
        for (String row : new String[] {"Name:</b></td><td>tone<", "Sample rate:</b></td><td>22050 Hz<", "Frame size:</b></td><td>16-bits<",
                "Duration:</b></td><td>1 secs<", "Size:</b></td><td>43 KB<", "Startposition:</b></td><td>2.25 secs<"})
            assertTrue(text, text.contains(row));
    }

    @Test
    public void aboutShowsTheVersion() throws Exception {
        String text = shown(WaveEdit.aboutitem, "About WaveEdit");
        assertTrue(text, text.contains("<b>Version:</b> 1.00"));
        // shown has already disposed the window, so it must no longer be showing.
        assertFalse(showing("About WaveEdit"));
    }

    // Clicks the menu item and returns the text of the window it opens, then closes the window.
    private static String shown(javax.swing.JMenuItem item, String title) throws Exception {
        click(item);
        Window w = window(title);
        String text = "";
        for (JLabel label : all(w, JLabel.class))
            text += label.getText();
        onEdt(w::dispose);
        return text;
    }
}
