import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JComboBox;

import org.junit.Test;

/**
 * The Insert menu: a wave file and the four generated waves, each at the cursor on the active
 * track.
 */
public class InsertJobsTest extends WaveEditTestSupport {

    @Test
    public void waveFileIsImportedAtTheCursorOnTheActiveTrack() throws Exception {
        // A 0.5 s, 441 Hz sine at half of full scale, 16-bit mono at 22050 Hz.
        File file = wav("tone.wav", 0.5, i -> 0.5 * Math.sin(2 * Math.PI * 441 * i / 22050));
        SequenceView.cursor = 3;
        SequenceView.activetrack = 2;

        WaveClip clip = added(() -> {
            key("control I");
            chooseFile(file);
        });

        // The clip is named after the file, without its extension.
        assertEquals("tone", clip.name);
        assertEquals(2, clip.track);
        assertEquals(3.0, clip.starttime, 0);
        // The clip starts at the cursor, 3 s, and lasts the file's 0.5 s.
        assertEquals(3.5, clip.endtime, 1e-6);
        assertEquals(0.5, level(clip, 441, 0, 0.5), 0.01);

        // a 16-bit stereo file becomes a 16-bit mono clip
        int n = 11025;
        // Each frame is 4 bytes: two little-endian 16-bit channels holding the same value, so the
        // mono clip keeps the 0.5 level whichever way the channels are combined.
        byte[] stereo = new byte[4 * n];
        for (int i = 0; i < n; i++) {
            // 16383 is about half of 32767, which is why the expected level is 0.5.
            int v = (int) Math.round(16383 * Math.sin(2 * Math.PI * 441 * i / 22050));
            stereo[4 * i] = stereo[4 * i + 2] = (byte) v;
            stereo[4 * i + 1] = stereo[4 * i + 3] = (byte) (v >> 8);
        }
        File stereofile = new File(tmp.getRoot(), "stereo.wav");
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(stereo), new AudioFormat(22050f, 16, 2, true, false), n), AudioFileFormat.Type.WAVE, stereofile);
        WaveClip mono = added(() -> {
            key("control I");
            chooseFile(stereofile);
        });
        // A frame size of 2 bytes is 16-bit, with one channel.
        assertEquals(2, mono.framesize);
        // 11025 frames at 22050 Hz is 0.5 s.
        assertEquals(0.5, mono.endtime - mono.starttime, 1e-6);
        assertEquals(0.5, level(mono, 441, 0, 0.5), 0.01);
    }

    @Test
    public void sineWaveDialogAddsASine() throws Exception {
        SequenceView.cursor = 2;
        // The text fields are the duration in ms (200), the frequency in Hz (1000) and the volume
        // in percent (50).
        WaveClip clip = insert(WaveEdit.sinewavitem, "Insert sine wave", "16-bit", "44100 Hz", "200", "1000", "50");

        assertEquals("sine wave", clip.name);
        assertEquals(2.0, clip.starttime, 0);
        // The dialog's rate and size are used, not those of the 16-bit 22050 Hz clips made
        // elsewhere.
        assertEquals(44100, clip.samplerate, 0);
        assertEquals(2, clip.framesize);
        assertEquals(0.2, clip.endtime - clip.starttime, 0.002);
        // 44100 / 1000 truncates to 44 samples a period: 1002 Hz
        assertEquals(0.5, level(clip, 1002, 0, 0.19), 0.01);
    }

    @Test
    public void sawtoothWaveDialogAddsARamp() throws Exception {
        // Fields are 500 ms, 441 Hz and 80 % volume, as 8-bit at 22050 Hz.
        WaveClip clip = insert(WaveEdit.sawtoothitem, "Insert sawtooth wave", "8-bit", "22050 Hz", "500", "441", "80");

        assertEquals("sawtooth wave", clip.name);
        assertEquals(0.5, clip.endtime - clip.starttime, 0.002);
        // 50 samples a period: each rises from -80 % in steps of 4 % and then falls back
        int rises = 0, falls = 0;
        // Counts each step between neighbouring samples; a step that does not rise, including an
        // equal one, counts as a fall.
        for (int i = 1; i < samples(clip); i++) {
            if (clip.fetchsample(i) > clip.fetchsample(i - 1))
                rises++;
            else
                falls++;
        }
        // 0.5 s × 441 Hz is about 220 periods, each ending in one fall.
        assertEquals(220, falls, 2);
        // The ramp starts at its bottom, -80 % in 8-bit.
        assertEquals(-101, clip.fetchsample(0));
        assertEquals(samples(clip) - 1 - falls, rises);

        // 16-bit: 50 samples a period too
        WaveClip wide = insert(WaveEdit.sawtoothitem, "Insert sawtooth wave", "16-bit", "22050 Hz", "500", "441", "80");
        falls = 0;
        // 16-bit data is read the same way, with the opposite comparison.
        for (int i = 1; i < samples(wide); i++)
            if (wide.fetchsample(i) < wide.fetchsample(i - 1))
                falls++;
        assertEquals(220, falls, 2);
    }

    @Test
    public void pulseWaveDialogAddsAPulseOfTheGivenWidth() throws Exception {
        // Fields are 1000 ms, 441 Hz, a pulse width of 25 % and 40 % volume.
        WaveClip clip = insert(WaveEdit.pulseitem, "Insert pulse wave", "16-bit", "22050 Hz", "1000", "441", "25", "40");

        assertEquals("pulse wave", clip.name);
        assertEquals(1.0, clip.endtime - clip.starttime, 0.002);
        int high = 0, pulses = 0;
        for (int i = 0; i < samples(clip); i++) {
            // Every sample sits at the same level, positive or negative, so the wave has only two
            // values.
            assertEquals(13106, Math.abs(clip.fetchsample(i)));
            if (clip.fetchsample(i) > 0)
                high++;
            if (i > 0 && clip.fetchsample(i) > 0 && clip.fetchsample(i - 1) < 0)
                pulses++;
        }
        // The share of high samples must match the 25 % width.
        assertEquals(0.25, high / (double) samples(clip), 0.02);
        // A rise from low to high starts each pulse, and 1 s at 441 Hz gives about 441 of them.
        assertEquals(441, pulses, 2);
    }

    @Test
    public void noiseDialogAddsNoiseWithinTheVolume() throws Exception {
        // Fields are 300 ms and 50 % volume, as 8-bit at 44100 Hz.
        WaveClip clip = insert(WaveEdit.noiseitem, "Insert noise", "8-bit", "44100 Hz", "300", "50");

        assertEquals("noise", clip.name);
        assertEquals(0.3, clip.endtime - clip.starttime, 0.002);
        int distinct = (int) java.util.stream.IntStream.range(0, samples(clip)).map(clip::fetchsample).distinct().count();
        // More than 100 distinct values out of 13230 samples shows that the output is not a plain
        // tone or a constant.
        assertTrue("noise takes many values, not " + distinct, distinct > 100);
        for (int i = 0; i < samples(clip); i++)
            assertTrue(Math.abs(clip.fetchsample(i)) <= 63);
    }

    @Test
    public void aBadFieldShowsItsMessageAndAddsNothing() throws Exception {
        // Each row holds the wave kind, then the duration, frequency and volume fields, then the
        // error message the test expects.
        String[][] cases = {
            {"sine", "200", "abc", "50", "Illegal frequency 'abc'"},
            {"sine", "", "440", "50", "Illegal duration ''"},
            {"sawtooth", "200", "440", "101", "Illegal volume '101'"},
        };
        for (String[] c : cases) {
            Window dialog = open(c[0].equals("sine") ? WaveEdit.sinewavitem : WaveEdit.sawtoothitem, "Insert " + c[0] + " wave");
            for (int i = 0; i < 3; i++)
                type(dialog, i, c[i + 1]);
            click(dialog, "OK");
            assertEquals(c[4], answer("Error", "OK"));
            // After the error the dialog must still be open so that the field can be corrected,
            // and Cancel then closes it.
            assertTrue("the dialog stays open", dialog.isShowing());
            click(dialog, "Cancel");
        }
        Window dialog = open(WaveEdit.pulseitem, "Insert pulse wave");
        for (int i = 0; i < 4; i++)
            type(dialog, i, new String[] {"200", "440", "x", "50"}[i]);
        click(dialog, "OK");
        assertEquals("Illegal pulse width 'x'", answer("Error", "OK"));
        click(dialog, "Cancel");

        // None of the rejected inputs may have added a clip.
        assertTrue(clips().isEmpty());
    }

    private static Window open(javax.swing.JMenuItem item, String title) throws Exception {
        click(item);
        return window(title);
    }

    // Fills the dialog of an Insert menu item (framesize, rate, then the text fields) and
    // presses OK.
    private static WaveClip insert(javax.swing.JMenuItem item, String title, String framesize, String rate, String... fields) throws Exception {
        // Runs inside added, so the returned clip is the one the OK created.
        return added(() -> {
            Window dialog = open(item, title);
            onEdt(() -> {
                find(dialog, JComboBox.class, 0).setSelectedItem(framesize);
                find(dialog, JComboBox.class, 1).setSelectedItem(rate);
            });
            for (int i = 0; i < fields.length; i++)
                type(dialog, i, fields[i]);
            click(dialog, "OK");
            // Waits for the dialog to close so the clip is in place before added compares the clip
            // lists.
            waitClosed(dialog);
        });
    }
}
