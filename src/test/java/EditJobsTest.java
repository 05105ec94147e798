/*
 * Drives the editor as a user would, through menu items, key strokes, mouse events and dialogs,
 * and then checks the clip list, the clipboard, the selection, the markers and the samples. Most
 * tests first make clips with sine(start seconds, track, length seconds), which the cut test bears
 * out: a clip from sine(1, 2, 2.0) ends at 3.0. Static state such as the SequenceView cursor,
 * markers and active track and GUIPanel.modified is set before an action and read after it. The
 * last test builds CubicSplineInterpolation directly and checks its values without the GUI.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import javax.sound.sampled.Clip;

import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * The Edit menu and keys: rename, cut, copy, paste, deselect, delete and amplify.
 */
public class EditJobsTest extends WaveEditTestSupport {

    @Test
    public void renameSetsTheNameOfTheSelectedClip() throws Exception {
        // A one-second clip from 1 s on track 1, selected so that the rename item acts on it.
        WaveClip clip = sine(1, 1, 1.0);
        select(clip);

        click(WaveEdit.renameitem);
        Window dialog = window("Enter name of WaveClip");
        // The text is set through onEdt because Swing components are meant to be changed on the
        // event dispatch thread.
        onEdt(() -> find(dialog, JTextField.class, 0).setText("drums"));
        click(dialog, "OK");

        assertEquals("drums", clip.name);
    }

    @Test
    public void cutAndCopyTakeTheSelectedClips() throws Exception {
        WaveClip clip = sine(1, 1, 1.0);
        WaveClip other = sine(3, 2, 1.0);
        select(clip);

        click(WaveEdit.copyitem);
        // Copy leaves both clips on the timeline; the != below compares identity, so the clipboard
        // entry must be a new object.
        assertEquals(2, clips().size());
        assertEquals(1, wavmanager().clipboard.size());
        assertTrue("copy puts a copy on the clipboard", wavmanager().clipboard.get(0) != clip);
        assertTrue(WaveEdit.pasteitem.isEnabled());

        click(WaveEdit.cutitem);
        assertEquals(1, clips().size());
        // Cut removes the very clip object, and assertSame shows the clipboard then holds that
        // same object, so cut moves rather than copies.
        assertSame(other, clips().get(0));
        assertSame(clip, wavmanager().clipboard.get(0));
        assertTrue(GUIPanel.modified);
    }

    @Test
    public void cutAndCopySplitClipsAtTheMarkersOfTheActiveTrack() throws Exception {
        WaveClip clip = sine(1, 1, 2.0);
        WaveClip below = sine(1, 2, 2.0);
        SequenceView.activetrack = 1;
        SequenceView.leftmarker = 1.5;
        SequenceView.rightmarker = 2.5;
        // 0.5 s at 22050 samples per second is 11025 samples, the distance from the clip's start
        // at 1.0 s to the left marker at 1.5 s.
        int offset = (int) (0.5 * 22050);

        // No clip is selected here, so the markers on the active track decide what is copied; the
        // timeline still holds two clips afterwards.
        key("control C");
        assertEquals(2, clips().size());
        WaveClip copied = wavmanager().clipboard.get(0);
        assertEquals(1.5, copied.starttime, 0.001);
        assertEquals(2.5, copied.endtime, 0.001);
        // Sample 7 of the copy must equal sample 11032 of the original, which shows the copy
        // starts exactly at the marker.
        assertEquals(clip.fetchsample(offset + 7), copied.fetchsample(7));

        key("control X");
        // track 1 keeps 1..1.5 and 2.5..3; the middle goes to the clipboard; track 2 is untouched
        assertEquals(3, clips().size());
        assertEquals(1, wavmanager().clipboard.size());
        WaveClip cut = wavmanager().clipboard.get(0);
        assertEquals(1.5, cut.starttime, 0.001);
        assertEquals(2.5, cut.endtime, 0.001);
        assertEquals(copied.fetchsample(7), cut.fetchsample(7));
        // The original object is trimmed to end at the left marker, and the part after the right
        // marker becomes a new clip starting at 2.5.
        assertEquals(1.5, clip.endtime, 0.001);
        double[] trackonestarts = clips().stream().filter(c -> c.track == 1).mapToDouble(c -> c.starttime).sorted().toArray();
        assertEquals(1.0, trackonestarts[0], 0.001);
        assertEquals(2.5, trackonestarts[1], 0.001);
        // The clip on track 2 spans the same times but keeps its full end of 1 + 2 = 3 s, because
        // only the active track is split.
        assertEquals(3.0, below.endtime, 0.001);
    }

    @Test
    public void pastePutsTheClipboardAtTheCursorOnTheActiveTrackKeepingSpacing() throws Exception {
        WaveClip first = sine(1, 1, 0.5);
        WaveClip second = sine(3, 2, 0.5);
        select(first);
        // Shift is held while the second clip is selected, so both stay selected and both are
        // copied.
        shift(true);
        select(second);
        shift(false);
        key("control C");

        // The cursor and active track chosen here decide where the paste lands.
        SequenceView.cursor = 10;
        SequenceView.activetrack = 3;
        key("control V");

        assertEquals(4, clips().size());
        // The pasted clips follow the two originals in the clip list.
        WaveClip pasted1 = clips().get(2), pasted2 = clips().get(3);
        assertEquals(10, pasted1.starttime, 1e-9);
        // The second clip started 3 - 1 = 2 s after the first, so it lands at 10 + 2 = 12.
        assertEquals(12, pasted2.starttime, 1e-9);
        assertEquals(3, pasted1.track);
        assertEquals(3, pasted2.track);
        assertEquals(first.endtime - first.starttime, pasted1.endtime - pasted1.starttime, 1e-9);
        assertTrue(GUIPanel.modified);
    }

    @Test
    public void deselectClearsSelectionAndMarkersFromTheMenuAndTheButton() throws Exception {
        WaveClip clip = sine(1, 1, 1.0);
        select(clip);
        SequenceView.leftmarker = 0.5;
        // Cut is enabled while something is selected, so its state afterwards shows the deselect
        // took effect.
        assertTrue(WaveEdit.cutitem.isEnabled());

        click(WaveEdit.deselectitem);
        assertFalse(clip.isSelected());
        assertEquals(-1, SequenceView.leftmarker, 0);
        assertFalse(WaveEdit.cutitem.isEnabled());
        assertFalse(WaveEdit.deselectitem.isEnabled());

        select(clip);
        SequenceView.rightmarker = 1.5;
        // A click at this panel spot must clear the selection and the right marker the same way
        // the menu item did.
        clickAt(945, 210);
        assertFalse(clip.isSelected());
        assertEquals(-1, SequenceView.rightmarker, 0);
        assertFalse(WaveEdit.amplifyitem.isEnabled());
    }

    @Test
    public void deleteKeyRemovesTheSelectedClips() throws Exception {
        WaveClip clip = sine(1, 1, 1.0);
        select(clip);

        key("DELETE");

        assertTrue(clips().isEmpty());
        // With no clip left, rendering is disabled.
        assertFalse(WaveEdit.renderitem.isEnabled());
        assertTrue(GUIPanel.modified);
    }

    @Test
    public void simpleAmplifyScalesTheSelectedClipByAPercent() throws Exception {
        WaveClip clip = sine(1, 1, 1.0);
        // Measured before amplifying, so the level afterwards can be compared as a ratio.
        double before = level(clip, 441, 0, 1);
        // The old audio line is kept so that the test can check it was closed once the samples
        // changed.
        Clip line = clip.clip;
        select(clip);

        click(WaveEdit.amplifyitem);
        Window dialog = window("Amplify selection");
        // A percent of 50 should halve the level.
        type(dialog, 0, "50");
        click(dialog, "OK");

        assertFalse(dialog.isShowing());
        assertEquals(before / 2, level(clip, 441, 0, 1), 0.005);
        assertFalse("the clip's old audio line is closed", line.isOpen());

        // over the marked range 0..4 s: the clip at 1..2 s shows in the dialog's wave view, and
        // 600 % holds the samples at full scale instead of wrapping round
        click(WaveEdit.deselectitem);
        // The 'l' key followed by a click places the left marker, and 'r' followed by a click
        // places the right one.
        typeKey('l');
        clickAt(x(0), y(1));
        typeKey('r');
        clickAt(x(4), y(1));
        // The clicks are handled on the event thread, so the test waits until the menu item shows
        // that the range is marked.
        waitFor("the marked range", WaveEdit.amplifyitem::isEnabled);
        // Samples before the 600 % amplify, used below to compare signs sample by sample.
        double[] quiet = new double[samples(clip)];
        for (int i = 0; i < quiet.length; i++)
            quiet[i] = sample(clip, i);
        click(WaveEdit.amplifyitem);
        Window marked = window("Amplify selection");
        AmplifyGraphPanel agp = find(marked, AmplifyGraphPanel.class, 0);
        // The panel is painted into an offscreen image so that its pure blue pixels can be counted
        // in the wave strip.
        BufferedImage image = new BufferedImage(AmplifyGraphPanel.WIDTH, AmplifyGraphPanel.HEIGHT, BufferedImage.TYPE_INT_RGB);
        onEdt(() -> agp.paint(image.getGraphics()));
        int blue = 0;
        for (int x = 153; x < 255; x++)
            for (int y = AmplifyGraphPanel.WAVE_Y; y < AmplifyGraphPanel.WAVE_Y + AmplifyGraphPanel.WAVE_H; y++)
                if (image.getRGB(x, y) == Color.BLUE.getRGB())
                    blue++;
        assertTrue("the wave is drawn", blue > 100);
        type(marked, 0, "600");
        click(marked, "OK");

        int loudest = 0;
        for (int i = 0; i < quiet.length; i++) {
            // A product of at least 0 means the sign held or the sample is 0; a 16-bit value that
            // wrapped round would flip its sign.
            assertTrue("no sign flips", sample(clip, i) * quiet[i] >= 0);
            loudest = Math.max(loudest, clip.fetchsample(i));
        }
        // 32767 is the largest signed 16-bit value, so the loudest sample sits at full scale.
        assertEquals(32767, loudest);
    }

    @Test
    public void advancedAmplifyAppliesTheCubicSplineCurve() throws Exception {
        SequenceView.activetrack = 1;
        WaveClip clip = added(() -> onEdt(() -> wavmanager().addPulseWave(441, 50, 1.0, 30, 22050, 2)));
        select(clip);
        // Kept per sample so gain() can divide the result by them.
        double[] before = new double[samples(clip)];
        for (int i = 0; i < before.length; i++)
            before[i] = sample(clip, i);

        click(WaveEdit.amplifyitem);
        Window dialog = window("Amplify selection");
        AmplifyGraphPanel agp = find(dialog, AmplifyGraphPanel.class, 0);
        // the add-point tool, then a point at 200 % in the middle of the clip
        mouse(agp, MouseEvent.MOUSE_CLICKED, AmplifyGraphPanel.PT_X + 2 * AmplifyGraphPanel.PT_BTNSIZE + 5, AmplifyGraphPanel.PT_Y + 5, 0);
        mouse(agp, MouseEvent.MOUSE_CLICKED, 255, 60, 0);
        // The fourth radio button is clicked before OK; the values checked below are the cubic
        // ones.
        click(find(dialog, JRadioButton.class, 3));
        assertTrue("adding a point chooses advanced mode", find(dialog, JRadioButton.class, 1).isSelected());
        click(dialog, "OK");

        // gain 1 at the ends, 2 in the middle, and the natural cubic 1.6875 (the line: 1.5) at a
        // quarter
        assertEquals(1.0, gain(clip, before, 0.0), 0.02);
        // Worked: with points at gain 1, 2 and 1, spaced 0.5 apart, the middle second derivative
        // is 6 * (-2 - 2) / 2 = -12, and at a quarter a = b = 0.5 gives 1.5 + 0.375 * 12 * 0.25 /
        // 6 = 1.6875.
        assertEquals(1.6875, gain(clip, before, 0.25), 0.02);
        assertEquals(2.0, gain(clip, before, 0.5), 0.02);
        assertEquals(1.6875, gain(clip, before, 0.75), 0.02);

        // a point dragged past its neighbour stops just before it, so the points keep their x
        // order
        click(WaveEdit.amplifyitem);
        Window again = window("Amplify selection");
        AmplifyGraphPanel graph = find(again, AmplifyGraphPanel.class, 0);
        mouse(graph, MouseEvent.MOUSE_CLICKED, AmplifyGraphPanel.PT_X + 2 * AmplifyGraphPanel.PT_BTNSIZE + 5, AmplifyGraphPanel.PT_Y + 5, 0);
        mouse(graph, MouseEvent.MOUSE_CLICKED, 200, 60, 0);
        mouse(graph, MouseEvent.MOUSE_CLICKED, 300, 60, 0);
        // The first tool button is clicked, then the point at 200, which is then dragged to 350,
        // past the point at 300.
        mouse(graph, MouseEvent.MOUSE_CLICKED, AmplifyGraphPanel.PT_X + 5, AmplifyGraphPanel.PT_Y + 5, 0);
        mouse(graph, MouseEvent.MOUSE_CLICKED, 200, 60, 0);
        drag(graph, 200, 60, 350, 60);
        assertEquals(299, graph.graphpoints.get(1).x);
        assertEquals(300, graph.graphpoints.get(2).x);
        // Cancel closes the dialog without applying the edited curve.
        click(again, "Cancel");
    }

    @Test
    public void cubicSplinePassesThroughItsPointsAndStaysInItsRange() {
        // The points are given out of x order; the constructor sorts them by x.
        Point2D.Double[] points = {new Point2D.Double(3, 1), new Point2D.Double(0, 0), new Point2D.Double(1, 2.9), new Point2D.Double(2, 0)};
        CubicSplineInterpolation spline = new CubicSplineInterpolation(points, 0.0, 3.0);
        for (Point2D.Double p : points)
            assertEquals(p.y, spline.getY(p.x), 1e-9);
        // The sweep also runs past both ends, where the first and last pieces are extended, and
        // every value must still stay within 0..3.
        for (double x = -1; x <= 4; x += 0.01) {
            assertTrue(spline.getY(x) >= 0.0 && spline.getY(x) <= 3.0);
        }
        assertEquals("it dips below 0 between the last two points and is held there", 0.0, spline.getY(2.2), 0);
        // Near the point of height 2.9 the curve overshoots to about 2.919, which stays below the
        // upper limit and is returned as it is.
        assertEquals(2.919, spline.getY(0.9), 0.001);

        // (460, 0) replaces (460, 20), leaving (50, 120) and (460, 0); at 255 the line gives 120 -
        // 205 * 120 / 410 = 60.
        CubicSplineInterpolation line = new CubicSplineInterpolation(new Point[] {new Point(50, 120), new Point(460, 20), new Point(460, 0)}, 0, 180);
        assertEquals("two points give the straight line, the later one at an x replacing the earlier", 60, line.getY(255), 1e-9);
    }

    // The factor by which one time (seconds from the clip start) of the clip was amplified.
    private static double gain(WaveClip clip, double[] before, double time) {
        // The index is capped at the last sample, so a time whose sample index reaches the clip
        // length still reads a valid sample.
        int i = Math.min((int) (time * 22050), before.length - 1);
        return sample(clip, i) / before[i];
    }
}
