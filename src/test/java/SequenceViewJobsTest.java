/*
 * Tests the sequence view and the tool palette by sending mouse clicks, drags and keys to the
 * panel through the inherited helpers. x and y turn times and track numbers into panel points;
 * other clicks use fixed points for the palette buttons, the scroll and zoom buttons, the track
 * rows, the ruler and rewind. The tests check the tool, the markers, splits, selection, moves with
 * their limits, view bounds, the cursor and playback on the clips.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import org.junit.Test;

/**
 * The sequence view and the palette: tools, navigation and playback.
 */
public class SequenceViewJobsTest extends WaveEditTestSupport {

    @Test
    public void toolsFromKeysAndPaletteMarkSplitAndZoom() throws Exception {
        // Typing each key must select the tool whose id is its position here, 0 to 5.
        char[] keys = {'v', 's', 'l', 'r', 'p', 'z'};
        for (int id = 0; id < keys.length; id++) {
            typeKey(keys[id]);
            assertEquals(id, GUIPanel.toolpalette.getTool());
        }
        // A click at this point on the palette must switch to the move tool.
        clickAt(983, 45);
        assertEquals(ToolPalette.MOVE_TOOL, GUIPanel.toolpalette.getTool());

        WaveClip clip = sine(30, 1, 1.0);
        typeKey('l');
        // With the view at 0 to 120 s, 30 s and 60 s map to whole pixels, so the markers land on
        // exact times.
        clickAt(x(30), y(1));
        typeKey('r');
        clickAt(x(60), y(1));
        assertEquals(30, SequenceView.leftmarker, 1e-9);
        assertEquals(60, SequenceView.rightmarker, 1e-9);

        // the split tool cuts the clip on the active track two pixels after its start
        typeKey('p');
        clickAt(x(30) + 2, y(1));
        assertEquals(2, clips().size());
        // With 120 s shown over 920 pixels, two pixels are about 0.26 s, so the first part ends
        // near 30.26 s.
        assertEquals(30 + 2 * 120 / 920.0, clip.endtime, 1e-9);
        assertEquals(clip.endtime, clips().get(1).starttime, 1e-9);
        // The second part keeps the original end, 31 s.
        assertEquals(31, clips().get(1).endtime, 1e-4);

        typeKey('z');
        // The zoom tool clicked at 60 s halves the view to 60 s centred on the click.
        clickAt(x(60), y(2));
        assertEquals(30, SequenceView.secondsleft, 1e-9);
        assertEquals(90, SequenceView.secondsright, 1e-9);
        shift(true);
        clickAt(x(45), y(2));
        shift(false);
        // zoomed out around 45 s, held at 0 s
        assertEquals(0, SequenceView.secondsleft, 1e-9);
        // Doubling around 45 s would show -15 to 105 s.
        assertEquals(120, SequenceView.secondsright, 1e-9);
    }

    @Test
    public void selectWithShiftAddsToTheSelection() throws Exception {
        WaveClip a = sine(10, 1, 1.0);
        WaveClip b = sine(10, 2, 1.0);

        // A plain click selects only that clip and enables the clip info item.
        select(a);
        assertTrue(a.isSelected() && !b.isSelected());
        assertTrue(WaveEdit.infoitem.isEnabled());
        // A plain click on another clip replaces the selection.
        select(b);
        assertTrue(!a.isSelected() && b.isSelected());

        shift(true);
        select(a);
        shift(false);
        assertTrue(a.isSelected() && b.isSelected());
        assertTrue(WaveEdit.cutitem.isEnabled());

        // A click on an empty spot of track 3 clears the whole selection.
        clickAt(x(50), y(3));
        assertTrue(!a.isSelected() && !b.isSelected());
        assertFalse(WaveEdit.cutitem.isEnabled());
    }

    @Test
    public void moveDragsTheSelectedClipInTimeAndAcrossTracksStoppingAtTracks1And4() throws Exception {
        WaveClip clip = sine(10, 2, 1.0);
        select(clip);
        typeKey('v');

        // 92 pixels is 12 s at 120 s over 920 pixels, so 10 s becomes 22 s, and the 160 pixels
        // down moves the clip one track.
        drag(WaveEdit.panel, x(10.5), y(2), x(10.5) + 92, y(2) + 160);
        assertEquals(22, clip.starttime, 1e-9);
        assertEquals(23, clip.endtime, 1e-6);
        assertEquals(3, clip.track);
        // to track 4, then not past it
        drag(WaveEdit.panel, 200, y(3), 208, y(3) + 160);
        assertEquals(4, clip.track);
        drag(WaveEdit.panel, 200, y(4), 208, y(4) + 160);
        assertEquals(4, clip.track);
        // to track 1, then not past it, and not before 0 s
        drag(WaveEdit.panel, 200, y(4), 192, y(4) - 480);
        assertEquals(1, clip.track);
        drag(WaveEdit.panel, 200, y(1), 192, y(1) - 160);
        assertEquals(1, clip.track);
        // 400 pixels left is about 52 s, which would start the clip near -30 s, so it stops at 0 s
        // and keeps its 1 s length.
        drag(WaveEdit.panel, 500, y(1), 100, y(1));
        assertEquals(0, clip.starttime, 0);
        assertEquals(1, clip.endtime, 1e-6);
        assertTrue(GUIPanel.modified);

        // two clips dragged before 0 s stop together and keep their spacing, also when the
        // project lists the later one first
        WaveClip other = sine(8, 3, 1.0);
        // Moves the clip 12 s right, to 12 s, so it now lies after the clip at 8 s while still
        // coming first in the clip list.
        drag(WaveEdit.panel, 200, y(1), 292, y(1));
        typeKey('s');
        shift(true);
        select(other);
        shift(false);
        typeKey('v');
        // Moving both clips 12 s left would put the other clip at -4 s, so the whole move stops at
        // 0 s and the first clip ends at 4 s, 4 s apart as before.
        drag(WaveEdit.panel, 292, y(1), 200, y(1));
        assertEquals(0, other.starttime, 0);
        assertEquals(4, clip.starttime, 1e-9);
    }

    @Test
    public void zoomAndScrollStayWithinTheirBounds() throws Exception {
        // The cursor lies outside the 0 to 60 s view that the first zoom-in gives.
        SequenceView.cursor = 100;
        clickAt(940, 535); // scroll left at 0 s
        clickAt(1000, 575); // zoom out at the widest zoom
        assertEquals(0, SequenceView.secondsleft, 0);
        assertEquals(120, SequenceView.secondsright, 0);

        // Zooming in gives 30 to 90 s, and the cursor at 100 s is brought to the right edge, 90 s.
        clickAt(940, 575); // zoom in keeps the cursor in view
        assertEquals(30, SequenceView.secondsleft, 0);
        assertEquals(90, SequenceView.cursor, 0);
        // Scrolling left moves the view 10 s at this width, and the cursor moves with it.
        clickAt(940, 535);
        assertEquals(20, SequenceView.secondsleft, 0);
        assertEquals(80, SequenceView.cursor, 0);
        // These three scrolls go to 10 s, then 0 s, then stay at 0 s.
        clickAt(940, 535);
        clickAt(940, 535);
        clickAt(940, 535);
        assertEquals(0, SequenceView.secondsleft, 0);
        assertEquals(60, SequenceView.secondsright, 0);
        clickAt(1000, 575); // zoom out at 0 s widens only to the right
        assertEquals(0, SequenceView.secondsleft, 0);
        assertEquals(120, SequenceView.secondsright, 0);

        // Repeated zoom-ins must end at a width of 0.1 s.
        for (int i = 0; i < 8; i++)
            clickAt(940, 575);
        assertEquals(0.1, SequenceView.secondsright - SequenceView.secondsleft, 1e-9);
    }

    @Test
    public void navigationButtonsKeysAndRuler() throws Exception {
        // The test expects the panel to be 750 pixels tall under the menu bar.
        assertEquals("the whole panel shows below the menu bar", 750, WaveEdit.panel.getHeight());
        // Scrolling right moves a 120 s view on by 30 s.
        clickAt(1000, 535);
        assertEquals(30, SequenceView.secondsleft, 0);
        clickAt(940, 535);
        assertEquals(0, SequenceView.secondsleft, 0);
        clickAt(940, 575);
        assertEquals(60, SequenceView.secondsright - SequenceView.secondsleft, 0);
        clickAt(1000, 575);
        assertEquals(120, SequenceView.secondsright - SequenceView.secondsleft, 0);

        // Track rows start at y 250 and are 22 pixels apart; the third row picks track 3.
        clickAt(950, 250 + 2 * 22 + 5);
        assertEquals(3, SequenceView.activetrack);
        key("control 2");
        assertEquals(2, SequenceView.activetrack);
        // A click further right on the fourth row toggles muting. muted counts from 0, so index 3
        // is track 4, just as index 1 mutes track 2 in the playback test.
        clickAt(1005, 250 + 3 * 22 + 5);
        assertTrue(SequenceView.muted[3]);
        clickAt(1005, 250 + 3 * 22 + 5);
        assertFalse(SequenceView.muted[3]);

        // A click on the ruler at the top moves the cursor to that time.
        clickAt(x(60), 20);
        assertEquals(60, SequenceView.cursor, 1e-9);
        clickAt(55, 685); // rewind
        assertEquals(0, SequenceView.cursor, 0);
    }

    @Test
    public void spacePlaysTheUnmutedClipsAndTheCursorFollows() throws Exception {
        // Track 1 plays from 0.5 s to 1.5 s; the muted clip on track 2 runs to 2 s, so it would
        // end playback later if it were played.
        WaveClip played = sine(0.5, 1, 1.0);
        WaveClip muted = sine(0, 2, 2.0);
        SequenceView.muted[1] = true;
        SequenceView.cursor = 0.2;

        key("SPACE");
        PlaybackThread playback = wavmanager().playbackthread;
        CursorUpdateThread cursor = playback.cursorupdatethread;
        // Waits for both threads to end, because the cursor is moved by its own thread.
        waitFor("the end of playback", () -> !playback.isAlive() && !cursor.isAlive());

        assertTrue(played.playback);
        assertFalse(muted.playback);
        // The cursor stops where the unmuted clip ends, 1.5 s, not at the muted clip's 2 s.
        assertEquals("the cursor is where the unmuted clip ended", 1.5, SequenceView.cursor, 0.01);
    }

    @Test
    public void spaceAgainStopsPlayback() throws Exception {
        // The only clip starts at 30 s, so playback is still running when the second Space stops
        // it.
        WaveClip later = sine(30, 1, 1.0);
        SequenceView.cursor = 0;

        key("SPACE");
        PlaybackThread playback = wavmanager().playbackthread;
        waitFor("playback to start", () -> playback.running);
        key("SPACE");

        waitFor("playback to stop", () -> !playback.isAlive());
        assertFalse(later.playback);
        // After playback stops, the cursor is back where playback started.
        assertEquals(0, SequenceView.cursor, 0);
        key("SPACE");
        // Each Space that starts playback creates a new playback thread, so the stopped thread is
        // not reused.
        PlaybackThread again = wavmanager().playbackthread;
        waitFor("Space to start playback again", () -> again.running);
        key("SPACE");
        waitFor("playback to stop", () -> !again.isAlive());
    }
}
