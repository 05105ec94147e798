/*
 * Tests the File menu by driving the running program as a user would, through its menu items, the
 * save prompt and file dialogs, the render format dialog and one direct save call per case. Each
 * test builds clips with the inherited helpers and then checks three things: the window title, the
 * clips read back from a project file, and the frame count, rate, size and sign changes of
 * rendered WAVE files. Quit ends the JVM, so it runs in a child process and the test checks its
 * exit code and the project file it leaves.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import org.junit.Test;

/**
 * The File menu: new, save, open, render and quit.
 */
public class FileJobsTest extends WaveEditTestSupport {

    @Test
    public void newProjectAsksToSaveThenEmptiesTheProject() throws Exception {
        // One 441 Hz sine clip from 0 s to 1 s on track 1.
        sine(0, 1, 1.0);
        // Marking the project as modified means New must show the save prompt before it discards
        // the project, and answer waits for that prompt.
        GUIPanel.modified = true;
        onEdt(WaveEdit::modified);

        click(WaveEdit.newitem);
        // Answering No discards the clip without writing any file.
        answer("Project modified", "No");

        assertTrue(clips().isEmpty());
        assertEquals("WaveEdit 1.00 - untitled project", WaveEdit.frame.getTitle());
        // Cut stays disabled because no clip is left to be selected.
        assertFalse(WaveEdit.cutitem.isEnabled());
    }

    @Test
    public void saveWithoutFileOpensSaveAsThenSavesInPlace() throws Exception {
        sine(0, 1, 1.0);
        GUIPanel.modified = true;

        // The project has no file yet, so Save must open a file dialog, which chooseFile then
        // waits for.
        click(WaveEdit.saveitem);
        chooseFile(new File(tmp.getRoot(), "song"));
        // The name was given without an extension and the test expects ".wep" to be added to it.
        File saved = new File(tmp.getRoot(), "song.wep");
        // Polls because the title changes only once the program has handled the approved dialog.
        waitFor("the title", () -> WaveEdit.frame.getTitle().equals("WaveEdit 1.00 - song.wep"));
        assertTrue(saved.exists());
        assertFalse(GUIPanel.modified);

        // A second clip, at 2 s on track 2, makes two clips to save.
        sine(2, 2, 1.0);
        GUIPanel.modified = true;
        onEdt(WaveEdit::modified);
        // No file dialog is answered this time, so the two clips found in the file prove that Save
        // wrote to song.wep in place.
        click(WaveEdit.saveitem);
        assertEquals("WaveEdit 1.00 - song.wep", WaveEdit.frame.getTitle());
        WaveManager reread = new WaveManager();
        reread.deserializeFromFile(saved);
        assertEquals(2, reread.getClips().size());
    }

    @Test
    public void openReadsTheSavedProjectBack() throws Exception {
        // The first clip lies at 1.5 s on track 3 and has a name that is not the default, so the
        // name is checked as well.
        WaveClip first = sine(1.5, 3, 0.5);
        first.setName("intro");
        // The second clip is noise of a different rate and frame size, at 4 s on track 2, so both
        // fields vary between the two clips.
        WaveClip second = added(() -> {
            SequenceView.cursor = 4;
            SequenceView.activetrack = 2;
            onEdt(() -> wavmanager().addNoise(0.25, 40, 44100, 1));
        });
        File file = new File(tmp.getRoot(), "roundtrip.wep");
        wavmanager().serializeToFile(file);
        // Emptying the project first means that only the Open can bring the clips back.
        click(WaveEdit.newitem);

        click(WaveEdit.openitem);
        chooseFile(file);
        waitFor("the project", () -> clips().size() == 2);

        assertEquals("WaveEdit 1.00 - roundtrip.wep", WaveEdit.frame.getTitle());
        WaveClip[] original = {first, second};
        // Clips are compared by position, so the order of the clips must survive the file as well
        // as every field and the packed sample bytes.
        for (int i = 0; i < 2; i++) {
            WaveClip read = clips().get(i);
            assertEquals(original[i].name, read.name);
            assertEquals(original[i].track, read.track);
            assertEquals(original[i].starttime, read.starttime, 0);
            assertEquals(original[i].endtime, read.endtime, 0);
            assertEquals(original[i].samplerate, read.samplerate, 0);
            assertArrayEquals(original[i].packeddata, read.packeddata);
        }

        // a project of more than 255 clips keeps them all
        for (int i = 0; i < 255; i++)
            clips().add(second.clone());
        // 257 is the 2 clips from above plus the 255 clones.
        wavmanager().serializeToFile(file);
        WaveManager reread = new WaveManager();
        reread.deserializeFromFile(file);
        assertEquals(257, reread.getClips().size());
    }

    @Test
    public void renderWritesAMonoWaveFileThatMixesTheClips() throws Exception {
        // A 441 Hz sine from 0 s to 1 s, then a 220 Hz 8-bit sawtooth of 0.5 s at 2 s, leaving a
        // silent gap from 1 s to 2 s.
        sine(0, 1, 1.0);
        SequenceView.cursor = 2;
        onEdt(() -> wavmanager().addSawtoothWave(220, 0.5, 80, 22050, 1));

        click(WaveEdit.renderitem);
        File file = new File(tmp.getRoot(), "mix.wav");
        chooseFile(file);
        Window format = window("Choose prefered format");
        onEdt(() -> {
            // The two combo boxes are the sample size and the rate; the test expects the checked
            // box to give one channel.
            find(format, JComboBox.class, 0).setSelectedItem("16-bit");
            find(format, JComboBox.class, 1).setSelectedItem("44100 Hz");
            find(format, JCheckBox.class, 0).setSelected(true);
        });
        click(format, "OK");

        AudioInputStream in = AudioSystem.getAudioInputStream(file);
        AudioFormat f = in.getFormat();
        assertEquals(44100, f.getSampleRate(), 0);
        assertEquals(16, f.getSampleSizeInBits());
        assertEquals(1, f.getChannels());
        // The project ends where the sawtooth ends.
        assertEquals(clips().get(1).endtime * 44100, in.getFrameLength(), 2);
        // The 441 Hz sine fills the first second: about 2 * 441 * 0.8 sign changes in 0.1..0.9 s.
        byte[] bytes = in.readAllBytes();
        // Of the two clips, only the sine plays between 0.1 s and 0.9 s.
        assertEquals(706, signChanges(bytes, f, 0.1, 0.9), 10);
        // Nothing plays in the gap between the clips, so the mix must stay on one side of zero
        // there.
        assertEquals(0, signChanges(bytes, f, 1.2, 1.9));
    }

    @Test(timeout = 120000)
    public void renderConvertsRateAndSizeOverARange() throws Exception {
        // The same two clips as the previous test, rendered through saveWaveFile directly instead
        // of through the dialog.
        sine(0, 1, 1.0);
        SequenceView.cursor = 2;
        onEdt(() -> wavmanager().addSawtoothWave(220, 0.5, 80, 22050, 1));

        File half = new File(tmp.getRoot(), "half.wav");
        // Arguments as used here are the file, the start time, the end time (where -1 renders to
        // the project end), the rate and the frame size in bytes; true means the write worked.
        onEdt(() -> assertTrue(WaveEdit.panel.saveWaveFile(half, 0, -1, 11025f, 2)));
        AudioInputStream in = AudioSystem.getAudioInputStream(half);
        assertEquals(11025, in.getFormat().getSampleRate(), 0);
        // 2.5 s at 11025 Hz gives about 27563 frames, and the sine must keep its frequency after
        // halving the rate.
        assertEquals(clips().get(1).endtime * 11025, in.getFrameLength(), 2);
        assertEquals(706, signChanges(in.readAllBytes(), in.getFormat(), 0.1, 0.9), 10);

        File range = new File(tmp.getRoot(), "range.wav");
        // Renders from 0.5 s to 2.2 s as 8-bit: 1.7 s at 22050 Hz is 37485 frames.
        onEdt(() -> assertTrue(WaveEdit.panel.saveWaveFile(range, 0.5, 2.2, 22050f, 1)));
        in = AudioSystem.getAudioInputStream(range);
        assertEquals(8, in.getFormat().getSampleSizeInBits());
        assertEquals(1.7 * 22050, in.getFrameLength(), 2);
        // File time 0.05 to 0.45 s is project time 0.55 to 0.95 s, all inside the sine, so about 2
        // × 441 × 0.4 = 353 changes.
        assertEquals(2 * 441 * 0.4, signChanges(in.readAllBytes(), in.getFormat(), 0.05, 0.45), 10);

        // loud overlapping clips are held at full scale where they add up, not wrapped round
        onEdt(wavmanager()::clear);
        // Two 80 % sines on tracks 1 and 2 start together and in phase, so they add up to 160 % of
        // full scale.
        SequenceView.cursor = 0;
        for (int track = 1; track <= 2; track++) {
            SequenceView.activetrack = track;
            onEdt(() -> wavmanager().addSineWave(441, 1.0, 80, 22050, 2));
        }
        File loud = new File(tmp.getRoot(), "loud.wav");
        onEdt(() -> assertTrue(WaveEdit.panel.saveWaveFile(loud, 0, -1, 22050f, 2)));
        in = AudioSystem.getAudioInputStream(loud);
        // Wrapping past full scale would flip the sign at each peak and add changes, so the count
        // of a plain 441 Hz sine shows the mix was limited.
        assertEquals(706, signChanges(in.readAllBytes(), in.getFormat(), 0.1, 0.9), 10);

        // a rate that is no power of two from the output's (here 8000 Hz into 11025 Hz)
        onEdt(wavmanager()::clear);
        onEdt(() -> wavmanager().addSineWave(441, 1.0, 50, 8000, 2));
        File other = new File(tmp.getRoot(), "other.wav");
        // Calls SaveToFile on the manager directly, with the output rate 11025 Hz and a frame size
        // of 2 bytes.
        assertTrue(wavmanager().SaveToFile(other, 11025f, 2));
        in = AudioSystem.getAudioInputStream(other);
        assertEquals(clips().get(0).endtime * 11025, in.getFrameLength(), 2);
        // 8000 / 441 truncates to 18 samples a period: 444 Hz
        assertEquals(2 * 444.4 * 0.8, signChanges(in.readAllBytes(), in.getFormat(), 0.1, 0.9), 10);
    }

    @Test
    public void quitAsksToSaveThenExits() throws Exception {
        File file = new File(tmp.getRoot(), "quit.wep");
        // Starts a new JVM with this test's class path, because the Quit path ends its JVM and
        // would otherwise end the test run.
        Process child = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"), "QuitChild", file.getPath()).inheritIO().start();
        // Waits up to 120 s; QuitChild exits with 3 by itself after 30 s if Quit has not ended it.
        boolean ended = child.waitFor(120, TimeUnit.SECONDS);
        // Kills the child if it is still running, so a timeout leaves no process behind.
        child.destroyForcibly();
        // This check must come before exitValue, which can be read only from a process that has
        // ended.
        assertTrue("the program did not exit", ended);
        assertEquals(0, child.exitValue());
        WaveManager saved = new WaveManager();
        saved.deserializeFromFile(file);
        // The file held one clip when QuitChild saved it, so two clips show that answering Yes
        // saved the noise added after that.
        assertEquals("the changes made before quitting are saved", 2, saved.getClips().size());
    }

    // Counts the sign changes of the signed samples between two times of a rendered file.
    private static int signChanges(byte[] bytes, AudioFormat f, double from, double to) {
        // Steps over frames from the one after floor(from × rate) up to floor(to × rate) and
        // compares each with the frame before it. For example, 0.1 to 0.9 s at 44100 Hz compares
        // frames 4411 through 35279.
        int size = f.getFrameSize();
        int changes = 0;
        for (int i = (int) (from * f.getSampleRate()) + 1; i < (int) (to * f.getSampleRate()); i++)
            if ((value(bytes, f, i) < 0) != (value(bytes, f, i - 1) < 0))
                changes++;
        return changes;
    }

    private static int value(byte[] bytes, AudioFormat f, int i) {
        // One byte per frame: unsigned 8-bit data has its midpoint of 128 taken away, and signed
        // bytes are used as they are.
        if (f.getFrameSize() == 1)
            return f.getEncoding() == AudioFormat.Encoding.PCM_UNSIGNED ? (bytes[i] & 0xFF) - 128 : bytes[i];
        // Otherwise the frame is read as one 16-bit sample at byte 2i, with a signed high byte and
        // an unsigned low byte in the order the format gives. This assumes mono data.
        return f.isBigEndian() ? (bytes[2 * i] << 8) | (bytes[2 * i + 1] & 0xFF) : (bytes[2 * i + 1] << 8) | (bytes[2 * i] & 0xFF);
    }
}
