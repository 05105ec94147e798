/*
 * Runs each item of the Effects menu on a clip holding a 440 Hz and a 5000 Hz tone and measures
 * what share of each tone is left. Most tests go through the dialogs; others call ChebychevFilter,
 * the wave manager's Fourier filters, DynamicGraphPanel.getSpline and
 * TimeStretch.setPhasesCorrectly directly, with known input. The Fourier tests also check that
 * samples outside the marked range keep their exact bytes, and that a bad falldown is refused with
 * no change. After each clip is filtered, the wave manager is cleared, so every case starts with a
 * fresh clip.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Arrays;

import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * The Effects menu, on a clip holding a 440 Hz and a 5000 Hz sine: the simple filters, the two
 * Fourier filters and time stretch.
 */
public class EffectsJobsTest extends WaveEditTestSupport {

    @Test
    public void simpleFiltersChangeTheTonesAsTheirDialogsAsk() throws Exception {
        // menu item, dialog, fields (dB gain when it has one, low and high frequency), then the
        // kept part of the 440 Hz and of the 5000 Hz tone; the one-octave low and high pass rise
        // a little before their cutoff, and the bandpass of 1.4 octaves around 4899 Hz keeps a
        // tenth of 440 Hz
        Object[][] cases = {
            {WaveEdit.lowpassitem, "Alternative lowpass filter", new String[] {"700", "1400"}, 1.16, 0.03},
            {WaveEdit.HPitem, "Highpass Filter", new String[] {"2000", "4000"}, 0.02, 1.17},
            {WaveEdit.BPitem, "Bandpass Filter", new String[] {"3000", "8000"}, 0.11, 1.0},
            {WaveEdit.NFitem, "Notch Filter", new String[] {"311", "622"}, 0.0, 1.0},
            {WaveEdit.LSitem, "Low shelf", new String[] {"6", "700", "1400"}, 1.94, 1.0},
            {WaveEdit.HSitem, "High shelf", new String[] {"6", "2000", "4000"}, 1.0, 1.92},
        };
        // Each row is filtered on its own new clip, and the manager is cleared after it.
        for (Object[] c : cases) {
            double[] kept = filter((JMenuItem) c[0], (String) c[1], (String[]) c[2]);
            // kept[0] and kept[1] are ratios of the level after filtering to the level before, so
            // 1.0 means the tone is untouched.
            assertEquals(c[1] + " at 440 Hz", (double) c[3], kept[0], 0.03);
            assertEquals(c[1] + " at 5000 Hz", (double) c[4], kept[1], 0.03);
            onEdt(wavmanager()::clear);
        }
    }

    @Test
    public void chebychevAndPeakingBandFiltersWork() throws Exception {
        double[] kept = filter(WaveEdit.chebychevitem, "Chebychev filter", "0.1", "1", "4");
        assertEquals(1.0, kept[0], 0.03);
        assertEquals(0.0, kept[1], 0.01);
        onEdt(wavmanager()::clear);

        kept = filter(WaveEdit.PBitem, "Peaking Band EQ Filter", "6", "311", "622");
        // +6 dB is a factor of about 1.995, and 440 Hz is close to the geometric centre of 311 and
        // 622, sqrt(311 * 622) ≈ 439.8.
        assertEquals("+6 dB at the centre", 2.0, kept[0], 0.1);
        assertEquals(1.0, kept[1], 0.05);
    }

    @Test
    public void chebychevResponseFollowsItsPolesAndRipple() {
        // poles, then the gain at 0.01, 0.07 and 0.15 of the sample rate for a cutoff of 0.1
        double[][] expected = {{2, 1.0, 0.94, 0.35}, {4, 1.0, 1.0, 0.09}, {6, 1.0, 1.0, 0.02}};
        for (double[] e : expected) {
            double[] freqs = {0.01, 0.07, 0.15};
            for (int f = 0; f < 3; f++) {
                // sin(2π f i) with f given as a fraction of the sample rate.
                double[] in = new double[20000];
                for (int i = 0; i < in.length; i++)
                    in[i] = Math.sin(2 * Math.PI * freqs[f] * i);
                double[] out = new ChebychevFilter(0.1, 0, 1, (int) e[0], 0, in.length).applyFilter(in);
                // Only the second half is measured, so the filter's start-up transient does not
                // count.
                double peak = Arrays.stream(out, 10000, 20000).map(Math::abs).max().getAsDouble();
                // More poles make the drop past the cutoff steeper: at 0.15 the gain falls from
                // 0.35 to 0.09 to 0.02.
                assertEquals(e[0] + " poles at " + freqs[f], e[f + 1], peak, 0.02);
            }
        }
        double[] in = new double[2000];
        Arrays.fill(in, 1.0);
        double[] out = new ChebychevFilter(0.1, 1, 1, 4, 500, 1500).applyFilter(in);
        // The range is 500 up to 1500 exclusive, so 499 and 1500 are the nearest untouched samples
        // on each side, and 1499 is the last filtered one.
        assertEquals("outside the range the samples stay", 1.0, out[499], 0);
        assertEquals(1.0, out[1500], 0);
        assertEquals("the highpass removes the constant", 0.0, out[1499], 0.01);
    }

    @Test
    public void fourierFilterAppliesTheDrawnLowpassCurve() throws Exception {
        WaveClip clip = twoTones(1.0);
        select(clip);

        click(WaveEdit.FTFilterItem);
        Window dialog = window("Fourier Transformation Filter");
        // a point dragged past its neighbour stops just before it, so the points keep their x
        // order
        FourierGraphPanel fgp = find(dialog, FourierGraphPanel.class, 0);
        // The add-point tool is the third button; the two points at 200 and 300 are added before
        // the select tool is used.
        mouse(fgp, MouseEvent.MOUSE_CLICKED, FourierGraphPanel.PT_X + 2 * FourierGraphPanel.PT_BTNSIZE + 5, FourierGraphPanel.PT_Y + 5, 0);
        mouse(fgp, MouseEvent.MOUSE_CLICKED, 200, 60, 0);
        mouse(fgp, MouseEvent.MOUSE_CLICKED, 300, 60, 0);
        mouse(fgp, MouseEvent.MOUSE_CLICKED, FourierGraphPanel.PT_X + 5, FourierGraphPanel.PT_Y + 5, 0);
        mouse(fgp, MouseEvent.MOUSE_CLICKED, 200, 60, 0);
        drag(fgp, 200, 60, 350, 60);
        assertEquals(299, fgp.graphpoints.get(1).x);
        assertEquals(300, fgp.graphpoints.get(2).x);
        click(dialog, "Lowpass");
        Window preset = window("LowPass Filter");
        type(preset, 0, "1000");
        click(preset, "Ok");
        click(dialog, "OK");
        waitClosed(dialog);

        // The unfiltered tones measure 0.3 each, so 440 Hz below the 1000 Hz preset is fully kept.
        assertEquals(0.3, level(clip, 440, 0.1, 0.9), 0.01);
        assertEquals(0.0, level(clip, 5000, 0.1, 0.9), 0.005);
        assertFalse(showing("Applying Filter"));
    }

    @Test
    public void fourierFilterChangesOnlyTheMarkedRange() throws Exception {
        WaveClip clip = twoTones(1.0);
        // The raw bytes are saved so that the untouched ends can be compared exactly.
        byte[] before = clip.packeddata.clone();
        SequenceView.leftmarker = 0.3;
        SequenceView.rightmarker = 0.6;
        // A gain of 1 from 0 Hz up to 11025 Hz, half of the 22050 Hz sample rate.
        SplineInterpolation flat = new LinearSplineInterpolation(new Point2D.Double[] {new Point2D.Double(0, 1), new Point2D.Double(11025, 1)});
        ProgressScreen progress = new ProgressScreen("test");

        wavmanager().fourierFilter(new HanningWindow(), 1024, 4, flat, 0.3, 0.6, progress);
        for (int i = 0; i < samples(clip); i++)
            assertEquals("a flat 100 % curve gives the samples back", 0, (clip.fetchsample(i) - fetch(before, i)) / 32768.0, 0.001);

        // Full gain up to 1000 Hz and none from 1001 Hz on.
        SplineInterpolation lowpass = new LinearSplineInterpolation(new Point2D.Double[] {new Point2D.Double(0, 1), new Point2D.Double(1000, 1), new Point2D.Double(1001, 0), new Point2D.Double(11025, 0)});
        // A 2048-sample window with overlap 8 reads a burst every 256 samples.
        wavmanager().fourierFilter(new BlackmanWindow(), 2048, 8, lowpass, 0.3, 0.6, progress);
        progress.close();

        // The level is measured just inside the 0.3..0.6 s range, away from its edges.
        assertEquals(0.0, level(clip, 5000, 0.31, 0.59), 0.005);
        assertEquals(0.3, level(clip, 440, 0.31, 0.59), 0.01);
        // Two bytes per sample: 0.3 s is sample 6615, so everything before sample 6600 must match
        // exactly, and 0.6 s is sample 13230, so everything from 13240 on must match.
        assertArrayEquals(Arrays.copyOfRange(before, 0, 2 * 6600), Arrays.copyOfRange(clip.packeddata, 0, 2 * 6600));
        assertArrayEquals(Arrays.copyOfRange(before, 2 * 13240, before.length), Arrays.copyOfRange(clip.packeddata, 2 * 13240, before.length));
    }

    @Test
    public void dynamicFourierFilterUsesTheDrawnCutoffAndTheFalldown() throws Exception {
        WaveClip clip = twoTones(1.0);
        select(clip);

        click(WaveEdit.DFFilterItem);
        Window dialog = window("Dynamic Fourier Transformation Filter");
        JTextField falldown = find(dialog, JTextField.class, 0);
        assertTrue(falldown.isShowing());
        assertEquals("500", falldown.getText());
        // The default falldown of 500 is replaced with 6000 Hz.
        type(dialog, 0, "6000");
        // the move and select tools, then both ends of the curve dragged from 3675 Hz down to
        // 2021 Hz
        DynamicGraphPanel dgp = find(dialog, DynamicGraphPanel.class, 0);
        mouse(dgp, MouseEvent.MOUSE_CLICKED, AmplifyGraphPanel.PT_X + AmplifyGraphPanel.PT_BTNSIZE + 5, AmplifyGraphPanel.PT_Y + 5, 0);
        mouse(dgp, MouseEvent.MOUSE_CLICKED, AmplifyGraphPanel.PT_X + 5, AmplifyGraphPanel.PT_Y + 5, 0);
        for (int x : new int[] {AmplifyGraphPanel.WAVE_X, AmplifyGraphPanel.WIDTH}) {
            mouse(dgp, MouseEvent.MOUSE_CLICKED, x, 120, 0);
            drag(dgp, x, 120, x, 147);
        }
        click(dialog, "OK");
        waitClosed(dialog);

        // 440 Hz is below the cutoff and keeps gain 1, while 5000 Hz keeps 1 - 2979 / 6000 ≈ 0.50
        // of its 0.3.
        assertEquals(0.3, level(clip, 440, 0.1, 0.9), 0.01);
        // 5000 Hz lies 2979 Hz past the cutoff, half way down the 6000 Hz falldown
        assertEquals(0.15, level(clip, 5000, 0.1, 0.9), 0.01);
    }

    @Test
    public void dynamicFourierFilterRejectsABadFalldown() throws Exception {
        WaveClip clip = twoTones(0.5);
        byte[] before = clip.packeddata.clone();
        select(clip);
        click(WaveEdit.DFFilterItem);
        Window dialog = window("Dynamic Fourier Transformation Filter");

        type(dialog, 0, "");
        click(dialog, "OK");
        assertEquals("Illegal falldown value: ''", answer("Falldown error", "OK"));
        answer("Falldown error", "OK");
        type(dialog, 0, "-1");
        click(dialog, "OK");
        assertEquals("Falldown must atleast be 0", answer("Falldown error", "OK"));

        // After both errors the dialog is still open, no filter was run, and the samples are byte
        // for byte the same.
        assertTrue(dialog.isShowing());
        assertFalse(showing("Applying Filter"));
        assertArrayEquals(before, clip.packeddata);
        click(dialog, "Cancel");
    }

    @Test
    public void dynamicCutoffFollowsTheCurveOverTime() throws Exception {
        // cutoff rising from 184 Hz at the start to 9983 Hz at the end: 5000 Hz passes a lowpass
        // from about 0.49 s on, and a highpass before that
        for (int passtype = 0; passtype < 2; passtype++) {
            WaveClip clip = twoTones(1.0);
            select(clip);
            DynamicGraphPanel[] dgp = new DynamicGraphPanel[1];
            // The panel is built on the event thread, and its two end points are then set
            // directly.
            onEdt(() -> dgp[0] = new DynamicGraphPanel(wavmanager(), SequenceView.leftmarker, SequenceView.rightmarker, 22050));
            dgp[0].graphpoints.set(0, new Point(AmplifyGraphPanel.WAVE_X, 177));
            dgp[0].graphpoints.set(1, new Point(AmplifyGraphPanel.WIDTH, 17));
            ProgressScreen progress = new ProgressScreen("test");
            wavmanager().dynamicFourierFilter(new HanningWindow(), 1024, 4, dgp[0].getSpline(), AmplifyGraphPanel.leftmarker, AmplifyGraphPanel.rightmarker, progress, passtype, 500);
            progress.close();

            boolean lowpass = passtype == 0;
            // The measured spans stay clear of the crossing near 0.49 s, where the cutoff sweeps
            // past 5000 Hz.
            assertEquals(lowpass ? 0.0 : 0.3, level(clip, 5000, 0.05, 0.4), 0.01);
            assertEquals(lowpass ? 0.3 : 0.0, level(clip, 5000, 0.6, 0.95), 0.01);
            // 440 Hz is fully on one side only once the cutoff is 500 Hz above it, at 940 Hz, so
            // its span starts later, at 0.15 s.
            assertEquals(lowpass ? 0.3 : 0.0, level(clip, 440, 0.15, 0.95), 0.01);
            onEdt(wavmanager()::clear);
        }
    }

    @Test
    public void timeStretchMakesTheClipLongerAtTheSamePitch() throws Exception {
        // the harmonic and the nonharmonic phases
        for (int phasetype = 0; phasetype < 2; phasetype++) {
            WaveClip clip = twoTones(1.0);
            select(clip);

            click(WaveEdit.TimeStretchItem);
            Window dialog = window("Time Stretch/Compress");
            type(dialog, 0, "150");
            // Radio button 0 or 1 picks the phase type for this round.
            onEdt(find(dialog, JRadioButton.class, phasetype)::doClick);
            click(dialog, "OK");
            waitClosed(dialog);

            // A stretch of 150 % turns the one-second clip into 1.5 s, and the sample count must
            // match that length at 22050 Hz.
            assertEquals(1.5, clip.endtime - clip.starttime, 0.01);
            assertEquals(clip.endtime - clip.starttime, samples(clip) / 22050.0, 0.001);
            assertTrue("440 Hz stays", level(clip, 440, 0.3, 1.2) > 0.6 * 0.3);
            assertTrue("5000 Hz stays", level(clip, 5000, 0.3, 1.2) > 0.6 * 0.3);
            onEdt(wavmanager()::clear);
        }

        // nonharmonic: each bin keeps its offset from the peak's phase before the peak moves to
        // its new phase
        Complex[] bins = new Complex[8], prevbins = new Complex[8];
        // Bin 3 is the peak, with modulus 10.
        double[] moduli = {1, 2, 3, 10, 3, 2, 1, 0.5};
        for (int l = 0; l < 8; l++) {
            bins[l] = new Complex(moduli[l] * Math.cos(0.1 * l), moduli[l] * Math.sin(0.1 * l));
            // Every previous bin has phase 1.0.
            prevbins[l] = new Complex(Math.cos(1.0), Math.sin(1.0));
        }
        TimeStretch.setPhasesCorrectly(bins, prevbins, new double[8], 0.01, false);
        assertEquals(1.0, bins[3].getArgument(), 1e-9);
        // Worked: bin 4 starts at phase 0.4, 0.1 past the peak's 0.3, so it ends at 1.0 + 0.1 =
        // 1.1.
        assertEquals(1.1, bins[4].getArgument(), 1e-9);
    }

    // Filters a new two-tone clip through the dialog of the menu item and returns the part of
    // each tone that is kept.
    private double[] filter(JMenuItem item, String title, String... fields) throws Exception {
        WaveClip clip = twoTones(1.0);
        // Levels before filtering, the divisors of the returned ratios.
        double low = level(clip, 440, 0.2, 0.9), high = level(clip, 5000, 0.2, 0.9);
        select(clip);
        click(item);
        Window dialog = window(title);
        for (int i = 0; i < fields.length; i++)
            type(dialog, i, fields[i]);
        click(dialog, "OK");
        waitClosed(dialog);
        return new double[] {level(clip, 440, 0.2, 0.9) / low, level(clip, 5000, 0.2, 0.9) / high};
    }

    private static int fetch(byte[] bytes, int i) {
        // Big-endian signed 16 bit: the high byte keeps its sign when shifted, and the low byte is
        // masked to 0..255, so the bytes FF FE give -2.
        return (bytes[2 * i] << 8) | (bytes[2 * i + 1] & 0xFF);
    }
}
