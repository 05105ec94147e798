/*
 * Holds the project's clips in a list kept in start-time order and carries out the project-level
 * edits on it: saving and loading the list through object streams, cut, copy and paste through a
 * separate clipboard list, importing audio files, generating test signals, passing amplify, filter
 * and stretch effects to each clip, and writing all clips into one exported clip. Most editing
 * methods read the shared static state SequenceView.activetrack, SequenceView.cursor and the two
 * markers, and many of them toggle WaveEdit menu items after changing the list. New clips go in
 * through findInsertionPosition so that later scans can rely on ascending start times. Playback
 * runs on a PlaybackThread that togglePlay starts or interrupts, and setGUIPanel must be called
 * before playback so that thread receives a panel. Effect methods catch exceptions per clip, so
 * one failing clip does not stop the rest.
 */
import java.awt.Graphics;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DecimalFormat;
import java.util.Random;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

public class WaveManager {
    /**
     * Handed to each new PlaybackThread in playback(); stays null until setGUIPanel is called.
     */
    GUIPanel guipanel;
    /**
     * Null before the first playback and after stop(); playback() replaces it, interrupting the
     * previous thread first.
     */
    PlaybackThread playbackthread;
    /**
     * Insertions through findInsertionPosition keep this in ascending starttime order;
     * deserializeFromFile appends in file order instead.
     */
    Vector<WaveClip> clips = new Vector<WaveClip>();
    /**
     * Filled by cut and copy, each of which clears it first; paste clones its entries, so the same
     * contents can be pasted any number of times.
     */
    Vector<WaveClip> clipboard = new Vector<WaveClip>();

    /**
     * Writes the clip count, then each clip's own record in list order, so deserializeFromFile can
     * rebuild the list by reading the count and then that many records.
     */
    public void serializeToFile(File file) throws IOException {
        FileOutputStream f_out = new FileOutputStream(file);
        ObjectOutputStream out = new ObjectOutputStream(f_out);
        // The clip count is written as an int through writeInt, and deserializeFromFile reads it
        // back with readInt. Both sides must use the same width, or the clip records that follow
        // will be misread.
        out.writeInt(clips.size());

        // The finally block closes the stream even when a clip's writeObject throws, so a failing
        // clip still releases the file.
        try {
            for (int i = 0; i < clips.size(); i++)
                clips.get(i).writeObject(out);
        } finally {
            out.close();
        }
    }

    /**
     * Appends the loaded clips to whatever is already in clips, in the order they were written,
     * without sorting; call clear() first to replace the project. A count of zero adds nothing and
     * leaves renderitem unchanged.
     */
    public void deserializeFromFile(File file) throws IOException, ClassNotFoundException {
        FileInputStream f_in = new FileInputStream(file);
        ObjectInputStream in = new ObjectInputStream(f_in);
        int numClips = in.readInt();

        if (numClips != 0)
            WaveEdit.renderitem.setEnabled(true);

        // Each record is read into a fresh WaveClip through its readObject, mirroring the
        // writeObject calls in serializeToFile.
        for (int i = 0; i < numClips; i++) {
            WaveClip clip = new WaveClip();
            clip.readObject(in);
            clips.add(clip);
        }
        in.close();
    }

    /**
     * Builds a small HTML table for the given project name: the clip count, the sum of clip.size()
     * over all clips, and the duration taken as the latest endtime, measured from time zero rather
     * than from the earliest start.
     */
    public String getHTMLDescription(String name) {
        int numclips = clips.size();
        int size = 0;
        double lastt = 0.0;

        for (int i = 0; i < numclips; i++) {
            WaveClip clip = clips.get(i);
            size += clip.size();
            // With clips ending at 3.2 and 7.5, lastt becomes 7.5; an empty list reports 0.
            lastt = Math.max(lastt, clip.endtime);
        }

        try {
            // Formatting and then parsing rounds to at most two decimals and drops trailing zeros:
            // 7.5 prints as 7.5 and 3.14159 as 3.14.
            DecimalFormat df = new DecimalFormat("####.##");

            return "<table><tr bgcolor='#DDDDDD'><td><b>Name:</b></td><td>" + name
                    + "</td></tr>" + "<tr bgcolor='#BBBBBB'><td><b>Number of clips:</b></td><td>"
                    + numclips + " </td></tr>" + "<tr bgcolor='#DDDDDD'><td><b>Total data size:</b></td><td>"
                    + size + " KB</td></tr>" + "<tr bgcolor='#BBBBBB'><td><b>Project duration:</b></td><td>"
                    + df.parse(df.format(lastt)) + " secs</td></tr>" + "</table>";

        } catch (Exception e) {
        }

        // Reached only when building the string throws, for example if parse fails on the
        // formatted text.
        return "Unexpected error";
    }

    public void setGUIPanel(GUIPanel p) {
        guipanel = p;
    }

    /**
     * Empties only the clip list; the clipboard, the playback thread and the menu enablings are
     * left as they were.
     */
    public void clear() {
        clips.clear();
    }

    public void deselect() {
        for (int i = 0; i < clips.size(); i++) {
            WaveClip clip = clips.get(i);
            clip.deselect();
        }
    }

    /**
     * Removes each selected clip; if no clip is left, the items driven by setMenuEnablings and
     * renderitem are disabled.
     */
    public void deleteSelected() {
        for (int i = 0; i < clips.size(); i++) {
            WaveClip clip = clips.get(i);

            if (clip.isSelected()) {
                clips.remove(clip);
                // Stepping back keeps the scan on the clip that shifted into the removed slot;
                // without it, the second of two adjacent selected clips would be skipped and stay
                // in place.
                i--;
            }
        }

        if (clips.size() == 0) {
            WaveEdit.setMenuEnablings(false);
            WaveEdit.renderitem.setEnabled(false);
        }
    }

    /**
     * Returns the selected clip only when exactly one is selected; with none or several it returns
     * null, so callers cannot tell those two cases apart.
     */
    public WaveClip getSelectedClip() {
        WaveClip selectedclip = null;
        int selected = 0;

        for (int i = 0; i < clips.size(); i++) {
            if (clips.get(i).isSelected()) {
                selectedclip = clips.get(i);
                selected++;
            }
        }

        return selected > 1 ? null : selectedclip;
    }

    /**
     * Inserts at the sorted position and enables renderitem, since the project now has at least
     * one clip.
     */
    public void addClip(WaveClip clip) {
        clips.add(findInsertionPosition(clip.starttime), clip);
        WaveEdit.renderitem.setEnabled(true);
    }

    /**
     * With both markers set, cuts the marked time range out of clips on the active track,
     * splitting clips that straddle a marker; otherwise it moves each selected clip, on any track,
     * to the clipboard. Either way the clipboard is cleared first and pasteitem is enabled, even
     * when nothing was cut.
     */
    public void cut() {
        clipboard.clear();

        // A marker at 0 or below counts as unset, so a range starting exactly at time 0 falls back
        // to selection mode.
        if (SequenceView.leftmarker > 0 && SequenceView.rightmarker > 0) {
            for (int i = 0; i < clips.size(); i++) {
                WaveClip clip = clips.get(i);
                
                // Matches clips on the active track whose span overlaps the open interval between
                // the markers; a clip that only touches a marker is skipped.
                if ((SequenceView.activetrack == clip.getTrack()) && !(SequenceView.rightmarker <= clip.starttime)
                        && !(SequenceView.leftmarker >= clip.endtime)) {
                    try {
                        // The clip straddles the left marker, so it is split at the marker offset
                        // and the returned piece goes to the clipboard. For markers 2 and 4 over a
                        // clip from 1 to 6, the split offset is 1, and the returned piece is split
                        // again at offset 4 minus its own start, with that tail reinserted into
                        // clips.
                        if (SequenceView.leftmarker > clip.starttime && SequenceView.leftmarker < clip.endtime) {
                            WaveClip secondhalf = clip.splitInTwo(SequenceView.leftmarker - clip.starttime);

                            if (SequenceView.rightmarker > secondhalf.starttime
                                    && SequenceView.rightmarker < secondhalf.endtime) {
                                WaveClip lastthird = secondhalf.splitInTwo(SequenceView.rightmarker
                                        - secondhalf.starttime);
                                clips.add(findInsertionPosition(lastthird.starttime), lastthird);
                                // The list changed, so setting i to -1 lets the loop's increment
                                // restart the scan at index 0.
                                i = -1;
                            }

                            clipboard.add(secondhalf);
                        } else if (SequenceView.rightmarker > clip.starttime && SequenceView.rightmarker < clip.endtime) {
                            // The clip straddles only the right marker: the clip object itself,
                            // after the split, goes to the clipboard, and the returned piece is
                            // inserted into clips at its own sorted position.
                            WaveClip secondhalf = clip.splitInTwo(SequenceView.rightmarker - clip.starttime);
                            clips.remove(clip);
                            clips.add(findInsertionPosition(secondhalf.starttime), secondhalf);
                            clipboard.add(clip);
                            i = -1;
                        } else {
                            // The clip lies wholly inside the range, so it is moved to the
                            // clipboard without splitting.
                            clips.remove(clip);
                            clipboard.add(clip);
                            i = -1;
                        }
                    } catch (Exception e) {
                        // A failed split is printed and the scan moves on to the next clip.
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // Selected clips are collected first and removed afterwards, so removal does not shift
            // indices under the scan.
            Vector<WaveClip> clipstoremove = new Vector<WaveClip>();

            for (int i = 0; i < clips.size(); i++) {
                WaveClip clip = clips.get(i);

                if (clip.isSelected()) {
                    clipstoremove.add(clip);
                    clipboard.add(clip);
                }
            }

            for (int i = 0; i < clipstoremove.size(); i++)
                clips.remove(clipstoremove.get(i));
        }

        WaveEdit.pasteitem.setEnabled(true);
    }

    /**
     * Mirrors cut without changing clips: selection mode clones the selected clips, and marker
     * mode clones the overlapping part of each clip on the active track, using clonePartial
     * offsets measured from the clip's start.
     */
    public void copy() {
        clipboard.clear();

        if (!(SequenceView.leftmarker > 0 && SequenceView.rightmarker > 0)) {
            for (int i = 0; i < clips.size(); i++) {
                WaveClip clip = clips.get(i);

                if (clip.isSelected())
                    clipboard.add(clip.clone());
            }
        } else {
            if (SequenceView.leftmarker > 0 && SequenceView.rightmarker > 0) {
                for (int i = 0; i < clips.size(); i++) {
                    WaveClip clip = clips.get(i);
                    if ((SequenceView.activetrack == clip.getTrack())
                            && !(SequenceView.rightmarker <= clip.starttime)
                            && !(SequenceView.leftmarker >= clip.endtime)) {
                        // The range starts inside the clip: copy from the left marker to the right
                        // marker, or to the clip end if the range runs past it. For a clip from 1
                        // to 6 and markers 2 and 4, the offsets are 1 and 3.
                        if ((SequenceView.leftmarker > clip.starttime) && (SequenceView.leftmarker < clip.endtime)) {
                            WaveClip part = null;
                            if (SequenceView.rightmarker < clip.endtime)
                                part = clip.clonePartial(SequenceView.leftmarker - clip.starttime,
                                        SequenceView.rightmarker - clip.starttime);
                            else
                                part = clip.clonePartial(SequenceView.leftmarker - clip.starttime, clip.endtime - clip.starttime);
                            clipboard.add(part);

                        } else if ((SequenceView.rightmarker > clip.starttime) && (SequenceView.rightmarker < clip.endtime)) {
                            // The range starts before the clip and ends inside it: copy from the
                            // clip start up to the right marker.
                            WaveClip part = clip.clonePartial(0, SequenceView.rightmarker - clip.starttime);
                            clipboard.add(part);
                        } else {
                            // The clip lies wholly inside the range, so a full clone is taken.
                            clipboard.add(clip.clone());
                        }
                    }
                }
            }
        }

        WaveEdit.pasteitem.setEnabled(true);
    }

    /**
     * Pastes clones of the clipboard onto the active track, shifted so the earliest clipboard clip
     * starts at SequenceView.cursor while the others keep their relative offsets. With clipboard
     * starts 3.0 and 4.5 and the cursor at 10, deltatime is 7 and the copies start at 10 and 11.5.
     */
    public void paste() {
        // Start value larger than any expected start time; with an empty clipboard neither loop
        // runs and nothing is added.
        double firstposition = 99999.0;

        for (int i = 0; i < clipboard.size(); i++) {
            WaveClip clip = clipboard.get(i);

            if (clip.starttime < firstposition)
                firstposition = clip.starttime;
        }

        double deltatime = SequenceView.cursor - firstposition;

        for (int i = 0; i < clipboard.size(); i++) {
            WaveClip clip = clipboard.get(i);
            // Cloning leaves the clipboard entry untouched, so repeated pastes start from the same
            // positions.
            WaveClip copy = clip.clone();
            copy.setTrack(SequenceView.activetrack);
            copy.starttime += deltatime;
            copy.endtime += deltatime;
            clips.add(findInsertionPosition(copy.starttime), copy);
        }
    }

    /**
     * Imports an audio file as a new clip at the cursor on the active track, converting it to mono
     * signed big-endian data, the same layout the generators below produce; a null file returns
     * without doing anything.
     */
    public void addWaveFile(File file) throws Exception {
        if (file == null)
            return;

        int track = SequenceView.activetrack;
        double starttime = SequenceView.cursor;
        AudioInputStream astream = AudioSystem.getAudioInputStream(file);
        // The target is mono, signed and big-endian, at the source's rate and sample size. For
        // example, 16-bit stereo maps to 16-bit mono.
        AudioFormat targetformat = new AudioFormat(astream.getFormat().getSampleRate(),
                astream.getFormat().getSampleSizeInBits(), 1, true, true);

        // If Java Sound cannot do the conversion, the source stream is closed and an exception is
        // thrown, so no clip is added.
        if (AudioSystem.isConversionSupported(targetformat, astream.getFormat())) {
            AudioInputStream convertedstream = AudioSystem.getAudioInputStream(targetformat, astream);

            // These checks confirm the format the converted stream actually reports before its
            // bytes are stored.
            if (convertedstream.getFormat().getEncoding() != AudioFormat.Encoding.PCM_SIGNED)
                throw new Exception("Only PCM_SIGNED is supported");

            if (!convertedstream.getFormat().isBigEndian())
                throw new Exception("Only Big-Endian is supported");

            // The byte count is frames times bytes per frame, e.g. 88200 frames of 16-bit mono
            // give 176400 bytes; readFully then either fills the whole buffer or throws
            // EOFException.
            int length = (int) (convertedstream.getFrameLength() * convertedstream.getFormat().getFrameSize());
            DataInputStream dstream = new DataInputStream(convertedstream);
            byte[] samples = new byte[length];
            dstream.readFully(samples);
            astream.close();
            String clipname = file.getName();

            // Only a lowercase .wav suffix is stripped: drum.wav becomes drum, while DRUM.WAV
            // keeps its full name.
            if (clipname.endsWith(".wav"))
                clipname = clipname.substring(0, clipname.length() - 4);

            clips.add(findInsertionPosition(starttime), new WaveClip(clipname, samples, convertedstream.getFormat(), track,
                    starttime));
            WaveEdit.renderitem.setEnabled(true);
        } else {
            astream.close();
            throw new Exception("Unable to convert to PCM_SIGNED, bigEndian format");
        }
    }

    /**
     * Generates a mono signed big-endian sine tone and inserts it at the cursor on the active
     * track. framesize is bytes per sample, and only 1 or 2 write data; any other value leaves the
     * buffer at zero.
     */
    public void addSineWave(int frequency, double duration, int volumeinpercent, float samplerate, int framesize) {
        // Length of one period in bytes, truncated: 44100 Hz, 2 bytes and 441 Hz give 200; 440 Hz
        // gives 200.45, which truncates to 200.
        int samplesPerLoop = (int) (framesize * samplerate / frequency);
        // Total bytes are periods times bytes per period: 441 Hz for 1.0 s gives 441 * 200 = 88200
        // bytes, one second of 16-bit audio, while 440 Hz gives 88000 bytes because its period was
        // truncated.
        int samplesLength = (int) (((float) frequency) * samplesPerLoop * duration);
        // Rounds up to an even count so a 2-byte frame never runs past the end; 1-byte output may
        // gain one extra zero byte.
        samplesLength = samplesLength % 2 == 0 ? samplesLength : samplesLength + 1;
        byte[] samples = new byte[samplesLength];
        int maxsignalvalue = ((framesize == 1) ? 127 : Short.MAX_VALUE);
        // Peak amplitude as a share of the format's maximum, with integer division: 50% of 16-bit
        // gives 32767 * 50 / 100 = 16383.
        int volume = maxsignalvalue * volumeinpercent / 100;

        for (int i = 0; i < samplesLength; i += framesize) {
            // The phase comes from the byte offset within the period, so i and samplesPerLoop are
            // both in bytes and one cycle spans samplesPerLoop bytes.
            int sample = (int) (volume * Math.sin((i % samplesPerLoop) * 2 * Math.PI / ((float) samplesPerLoop)));

            if (framesize == 1) {
                samples[i] = (byte) sample;
            }

            if (framesize == 2) {
                // Big-endian packing puts the high byte first. Casting sample % 256 to byte keeps
                // the same low eight bits as the sample itself, negatives included; -257 is stored
                // as FE then FF.
                samples[i] = (byte) (sample >> 8);
                samples[i + 1] = (byte) (sample % 256);
            }
        }

        // The sample size is 8 times framesize bits, with one channel, signed and big-endian,
        // matching the packing above.
        AudioFormat format = new AudioFormat(samplerate, 8 * framesize, 1, true, true);
        int track = SequenceView.activetrack;
        double starttime = SequenceView.cursor;
        clips.add(findInsertionPosition(starttime), new WaveClip("sine wave", samples, format, track, starttime));
        WaveEdit.renderitem.setEnabled(true);
    }

    /**
     * Same sizing, volume and packing as addSineWave, but the sample is a linear ramp from -volume
     * up to about +volume that repeats once per period.
     */
    public void addSawtoothWave(int frequency, double duration, int volumeinpercent, float samplerate, int framesize) {
        int samplesPerLoop = (int) (framesize * samplerate / frequency);
        int samplesLength = (int) (((float) frequency) * samplesPerLoop * duration);
        samplesLength = samplesLength % 2 == 0 ? samplesLength : samplesLength + 1;
        byte[] samples = new byte[samplesLength];
        int maxsignalvalue = ((framesize == 1) ? 127 : Short.MAX_VALUE);
        int volume = maxsignalvalue * volumeinpercent / 100;
        // The ramp rises from -1 by 2/samplesPerLoop per byte and wraps back to -1 once it
        // exceeds 1.
        double sawtoothval = -1;

        for (int i = 0; i < samplesLength; i += framesize) {
            // The wrap check runs before the sample is taken, so a value just above 1 is reset and
            // never scaled into a sample.
            if (sawtoothval > 1) {
                sawtoothval = -1;
            }

            int sample = (int) (volume * sawtoothval);

            if (framesize == 1) {
                samples[i] = (byte) sample;
            }

            if (framesize == 2) {
                samples[i] = (byte) (sample >> 8);
                samples[i + 1] = (byte) (sample % 256);
            }

            // Stepping by framesize bytes keeps one ramp per samplesPerLoop bytes: 200 bytes at 2
            // bytes per frame gives a step of 0.02 per frame and 100 frames per cycle.
            sawtoothval += 2.0 * framesize / samplesPerLoop;
        }

        AudioFormat format = new AudioFormat(samplerate, 8 * framesize, 1, true, true);
        int track = SequenceView.activetrack;
        double starttime = SequenceView.cursor;
        clips.add(findInsertionPosition(starttime), new WaveClip("sawtooth wave", samples, format, track, starttime));
        WaveEdit.renderitem.setEnabled(true);
    }

    /**
     * Fills duration seconds with uniform random samples at the given volume and inserts the clip
     * at the cursor on the active track.
     */
    public void addNoise(double duration, int volumeinpercent, float samplerate, int framesize) {
        // Sized directly from rate, frame size and duration: 8000 Hz, 1 byte and 0.5 s give 4000
        // bytes.
        int samplesLength = (int) (samplerate * framesize * duration);
        samplesLength = samplesLength % 2 == 0 ? samplesLength : samplesLength + 1;
        byte[] samples = new byte[samplesLength];
        int maxsignalvalue = ((framesize == 1) ? 127 : Short.MAX_VALUE);
        int volume = maxsignalvalue * volumeinpercent / 100;
        // Unseeded, so each call produces different noise.
        Random generator = new Random();

        for (int i = 0; i < samplesLength; i += framesize) {
            // nextDouble lies in [0,1), so the factor lies in [-1,1) and samples range from
            // -volume up to just below volume.
            int sample = (int) (volume * (generator.nextDouble() * 2 - 1));

            if (framesize == 1) {
                samples[i] = (byte) sample;
            }

            if (framesize == 2) {
                samples[i] = (byte) (sample >> 8);
                samples[i + 1] = (byte) (sample % 256);
            }
        }

        AudioFormat format = new AudioFormat(samplerate, 8 * framesize, 1, true, true);
        int track = SequenceView.activetrack;
        double starttime = SequenceView.cursor;
        clips.add(findInsertionPosition(starttime), new WaveClip("noise", samples, format, track, starttime));
        WaveEdit.renderitem.setEnabled(true);
    }

    /**
     * Builds a rectangular wave that sits at -volume for most of each period and at +volume for
     * its last part, sized and packed like addSineWave.
     */
    public void addPulseWave(int frequency, int pulsewidthinpercent, double duration, int volumeinpercent, float samplerate,
            int framesize) {
        int samplesPerLoop = (int) (framesize * samplerate / frequency);
        int samplesLength = (int) (((float) frequency) * samplesPerLoop * duration);
        samplesLength = samplesLength % 2 == 0 ? samplesLength : samplesLength + 1;
        byte[] samples = new byte[samplesLength];
        int maxsignalvalue = ((framesize == 1) ? 127 : Short.MAX_VALUE);
        int volume = maxsignalvalue * volumeinpercent / 100;
        // For example, samplesPerLoop 100 at 25% gives a pulsewidth of 25. j counts bytes like i
        // and runs 0..99, and values 76..99 are high.
        int pulsewidth = samplesPerLoop * pulsewidthinpercent / 100;
        double pulseval = -1;

        // j is the byte offset inside the current period and is reset once it reaches
        // samplesPerLoop, so it tracks i modulo the period.
        for (int i = 0, j = 0; i < samplesLength; i += framesize, j += framesize) {
            if (j >= samplesPerLoop) {
                j = 0;
            }

            // At 0% no offset passes this test and the output stays at -volume; at 100% every
            // offset except 0 is high.
            if ((j > samplesPerLoop - pulsewidth)) {
                pulseval = 1;
            } else {
                pulseval = -1;
            }

            int sample = (int) (volume * pulseval);

            if (framesize == 1) {
                samples[i] = (byte) sample;
            }

            if (framesize == 2) {
                samples[i] = (byte) (sample >> 8);
                samples[i + 1] = (byte) (sample % 256);
            }
        }

        AudioFormat format = new AudioFormat(samplerate, 8 * framesize, 1, true, true);
        int track = SequenceView.activetrack;
        double starttime = SequenceView.cursor;
        clips.add(findInsertionPosition(starttime), new WaveClip("pulse wave", samples, format, track, starttime));
        WaveEdit.renderitem.setEnabled(true);
    }

    /**
     * Stops when a thread exists and reports running; otherwise it starts playback, which also
     * covers a thread that has finished but was never cleared.
     */
    public void togglePlay() {
        if ((playbackthread != null) && playbackthread.running)
            stop();
        else
            playback();
    }

    /**
     * Draws the clips in list order with the given context; an exception stops painting the
     * remaining clips for this call and is printed.
     */
    public void paint(Graphics g, int context) {
        try {
            for (int i = 0; i < clips.size(); i++) {
                WaveClip clip = clips.get(i);
                clip.paint(g, context);
            }
        } catch (Exception e) {
            System.out.println("Exception occured: " + e.toString());
            e.printStackTrace();
        }
    }

    public Vector<WaveClip> getClips() {
        return clips;
    }

    /**
     * Applies a single gain factor to the part of each clip inside mint..maxt. Each clip has its
     * own try, so a failing clip is printed and the rest are still processed; the filter,
     * equalizer, Fourier and stretch methods below follow the same per-clip pattern.
     */
    public void amplifyRegion(double amplifyfactor, double mint, double maxt) {
        for (int i = 0; i < clips.size(); i++) {
            WaveClip clip = clips.get(i);

            try {
                clip.amplifyRegion(amplifyfactor, mint, maxt);
            } catch (Exception e) {
                System.out.println("Exception occured: " + e.toString());
            }
        }
    }

    /**
     * Same loop as above, but the gain over the region comes from the spline.
     */
    public void amplifyRegion(SplineInterpolation spline, double mint, double maxt) {
        for (int i = 0; i < clips.size(); i++) {
            WaveClip clip = clips.get(i);

            try {
                clip.amplifyRegion(spline, mint, maxt);
            } catch (Exception e) {
                System.out.println("Exception occured: " + e.toString());
            }
        }
    }

    /**
     * Passes the filter settings unchanged to each clip; unlike the amplify methods, failures here
     * also print a stack trace.
     */
    public void chebychevFilter(double cutoff, int LH, int ripple, int poles, double mint, double maxt) {

        for (int i = 0; i < clips.size(); i++) {
            WaveClip clip = clips.get(i);

            try {
                clip.chebychevFilter(cutoff, LH,ripple,poles, mint, maxt);
            } catch (Exception e) {
                System.out.println("Exception occured: " + e.toString());
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Forwards the same argument list to the clip method of the same name; HighpassFilter through
     * HighShelfFilter below do likewise.
     */
    public void AltLPFilter(double dbGain, double rate, double f1, double f2, double mint, double maxt) {
        for (int i = 0; i < clips.size(); i++) {
            WaveClip clip = clips.get(i);

            try {
                clip.AltLPFilter(dbGain, rate, f1, f2, mint, maxt);
            } catch (Exception e) {
                System.out.println("Exception occured: " + e.toString());
                e.printStackTrace();
            }
        }
    }

    public void HighpassFilter(double dbGain, double rate, double f1, double f2, double mint, double maxt) {
        for (int i = 0; i < clips.size(); i++) {
            WaveClip clip = clips.get(i);

            try {
                clip.HighpassFilter(dbGain, rate, f1, f2, mint, maxt);
            } catch (Exception e) {
                System.out.println("Exception occured: " + e.toString());
                e.printStackTrace();
            }
        }
    }

    public void BandpassFilter(double dbGain, double rate, double f1, double f2, double mint, double maxt) {
        for (int i = 0; i < clips.size(); i++) {
            WaveClip clip = clips.get(i);

            try {
                clip.BandpassFilter(dbGain, rate, f1, f2, mint, maxt);
            } catch (Exception e) {
                System.out.println("Exception occured: " + e.toString());
                e.printStackTrace();
            }
        }
    }

    public void NotchFilter(double dbGain, double rate, double f1, double f2, double mint, double maxt) {
        for (int i = 0; i < clips.size(); i++) {
            WaveClip clip = clips.get(i);

            try {
                clip.NotchFilter(dbGain, rate, f1, f2, mint, maxt);
            } catch (Exception e) {
                System.out.println("Exception occured: " + e.toString());
                e.printStackTrace();
            }
        }
    }

    public void PeakingEQ(double dbGain, double rate, double f1, double f2, double mint, double maxt) {
        for (int i = 0; i < clips.size(); i++) {
            WaveClip clip = clips.get(i);

            try {
                clip.PeakingEQ(dbGain, rate, f1, f2, mint, maxt);
            } catch (Exception e) {
                System.out.println("Exception occured: " + e.toString());
                e.printStackTrace();
            }
        }
    }

    public void LowShelfFilter(double dbGain, double rate, double f1, double f2, double mint, double maxt) {
        for (int i = 0; i < clips.size(); i++) {
            WaveClip clip = clips.get(i);

            try {
                clip.LowShelfFilter(dbGain, rate, f1, f2, mint, maxt);
            } catch (Exception e) {
                System.out.println("Exception occured: " + e.toString());
                e.printStackTrace();
            }
        }
    }
    
    public void HighShelfFilter(double dbGain, double rate, double f1, double f2, double mint, double maxt) {
        for (int i = 0; i < clips.size(); i++) {
            WaveClip clip = clips.get(i);

            try {
                clip.HighShelfFilter(dbGain, rate, f1, f2, mint, maxt);
            } catch (Exception e) {
                System.out.println("Exception occured: " + e.toString());
                e.printStackTrace();
            }
        }
    }    

    /**
     * The same window, spline and progressScreen are passed to each clip in turn.
     */
    public void fourierFilter(Window window, int windowsize, int windowoverlap, SplineInterpolation spline, double mint,
            double maxt, ProgressScreen progressScreen) {
        for (int i = 0; i < clips.size(); i++) {
            WaveClip clip = clips.get(i);

            try {
                clip.fourierFilter(window, windowsize, windowoverlap, spline, mint, maxt, progressScreen);
            } catch (Exception e) {
                System.out.println("Exception occured: " + e.toString());
                e.printStackTrace();
            }
        }
    }

    public void dynamicFourierFilter(Window window, int windowsize, int windowoverlap, final SplineInterpolation spline, final double mint,
            final double maxt, ProgressScreen progressScreen, int passtype, double falldown) {
        for (int i = 0; i < clips.size(); i++) {
            WaveClip clip = clips.get(i);
            try {
                clip.dynamicFourierFilter(window, windowsize, windowoverlap, spline, mint, maxt, progressScreen, passtype, falldown);
            } catch (Exception e) {
                System.out.println("Exception occured: " + e.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * Stretches each clip's region, one clip after another in list order.
     */
    public void timeStretch(Window window, int windowsize, int windowoverlap, double mint, double maxt,
            ProgressScreen progressScreen, int phasetype, double stretchpercent) {
        for (int i = 0; i < clips.size(); i++) {
            WaveClip clip = clips.get(i);

            try {
                clip.timeStretch(window, windowsize, windowoverlap, mint, maxt, progressScreen, phasetype, stretchpercent);
            } catch (Exception e) {
                System.out.println("Exception occured: " + e.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * Interrupts any previous thread before replacing it, so that thread is not left running
     * alongside the new one.
     */
    private void playback() {
        if (playbackthread != null)
            playbackthread.interrupt();

        playbackthread = new PlaybackThread(guipanel, this);
        playbackthread.start();
    }

    /**
     * Interrupts and forgets the thread, then calls stop on each clip, even when no thread
     * existed.
     */
    private void stop() {
        if (playbackthread != null) {
            playbackthread.interrupt();
            playbackthread = null;
        }

        for (int i = 0; i < clips.size(); i++) {
            WaveClip clip = clips.get(i);
            clip.stop();
        }
    }

    /**
     * Counts the leading clips whose start is strictly earlier than starttime and stops at the
     * first that is not, which gives the sorted position only while clips are in ascending order.
     * With starts 0, 2 and 5, a new start of 2 gets position 1, before the existing clip at 2, and
     * a start of 9 gets 3, the end.
     */
    private int findInsertionPosition(double starttime) {
        int insertionposition = 0;

        for (int i = 0; i < clips.size(); i++) {
            WaveClip clip = clips.get(i);

            if (starttime > clip.starttime)
                insertionposition++;
            else
                break;
        }

        return insertionposition;
    }

    /**
     * Exports the whole project from time 0 to the latest clip end; with no clips both bounds are
     * 0.
     */
    public boolean SaveToFile(File file, float targetSampleRate, int targetFrameSize) throws Exception {
        double startTime = 0.0;
        double endTime = 0.0;
        for (int i = 0; i < clips.size(); i++) {
            WaveClip c = clips.get(i);
            
            endTime = Math.max(endTime, c.endtime);
        }
        return SaveToFile(file, startTime, endTime, targetSampleRate, targetFrameSize);
    }
    
    /**
     * Writes each clip overlapping startSeconds..endSeconds into one mono signed big-endian clip
     * at targetSampleRate, converting the clip's rate by copying, simple averaging or
     * nearest-earlier sampling, then compresses and saves that clip. Any exception is printed and
     * reported as false rather than thrown.
     */
    public boolean SaveToFile(File file, double startSeconds, double endSeconds, float targetSampleRate, int targetFrameSize) throws Exception {
        try {
            // Beregn samples befroe scaling..
            double totalTrackLength = endSeconds - startSeconds;
            // The sample count is rounded up when it is fractional: 0.5 s at 11025 Hz is 5512.5,
            // giving 5513 samples.
            double totalSamples = totalTrackLength * targetSampleRate;
            double carrier = totalSamples % 1.0;
            
            int iTotalSamples = (int) totalSamples;
            
            if (carrier > 0.0) {
                iTotalSamples++;
            }
            
            byte[] audioBytes = null;
            
            // One byte per sample for frame size 1; any other frame size gets two bytes per
            // sample.
            if ((targetFrameSize) == 1) {
                audioBytes = new byte[iTotalSamples];                
            }
            else {
                audioBytes  = new byte[iTotalSamples * 2];
            }
            System.out.println("audioBytes.length = " + audioBytes.length);
            AudioFormat targetFormat = new AudioFormat(targetSampleRate, targetFrameSize * 8, 1, true, true);
            System.out.println("Target format framesize , targetframesize:" + targetFormat.getFrameSize() + " , " + targetFrameSize);
            // The result clip starts at time 0 on track 0 with no name and wraps the zeroed buffer
            // that samples are written into.
            WaveClip resultClip = new WaveClip(null,audioBytes,targetFormat,0,0);
            for (int i = 0; i < clips.size(); i++) {
                
                WaveClip c = clips.get(i);
                
                System.out.println("sampleRate - frameSize: " + c.samplerate + " - " + c.framesize);
                // Only clips that overlap the export range are used; a clip ending exactly at
                // startSeconds is skipped.
                if ((c.starttime < endSeconds) && (c.endtime > startSeconds)) {
                    // Overlap length in seconds: for a clip from 2 to 5 and an export from 3 to
                    // 10, it is 2.
                    double length = Math.min(c.endtime, endSeconds) - Math.max(c.starttime, startSeconds);
                    
                    // samplesInClip counts clip samples in the overlap and samplesToFill counts
                    // output samples; both rates are truncated to int before scaling.
                    int samplesInClip = (int)(length * (int) c.samplerate);
                    int samplesToFill = (int)(length * (int) targetSampleRate);
                    int samplesFilled = 0;
                    
                    // Output position where the overlap starts: 0 in the example above, and 44100
                    // at 44100 Hz for a clip starting at 4.0 when the export starts at 3.0.
                    int dStartResultClipSample = (int)((Math.max(startSeconds, c.starttime) - startSeconds) * targetSampleRate);
                    
                    // Seconds skipped at the start of a clip that began before the export range;
                    // 1.0 for the clip from 2 to 5.
                    double timeInsideClip = Math.max(0.0, startSeconds - c.starttime);
                    
                    // Defines where to start in the clip in samples.
                    int dStartcClipSample = (int)(timeInsideClip * c.samplerate);
                    int sampleInClip = dStartcClipSample;
                    // From here on samplesInClip is the clip sample where the overlap ends.
                    samplesInClip += dStartcClipSample;
                    
                    System.out.println("dStartResultClipSample: " + dStartResultClipSample);
                    System.out.println("dStartcClipSample: " + dStartcClipSample);
                    System.out.println("sampleInClip: " + sampleInClip);
                    
                    // Should drive up through clip.
                    // Interpolation.
                    while (samplesFilled < samplesToFill) {
                        
                        // Remembers the count so the fallback below can tell whether a rate-ratio
                        // branch already handled this pass.
                        int filledbefore = samplesFilled;
                        int currentSample = c.fetchsample(sampleInClip);
                        
                        int baseInsertionPoint = dStartResultClipSample + samplesFilled;
                        
                        // Copy data.                        
                        if (targetSampleRate == c.samplerate) {
                            
                            // Equal rates: one clip sample is copied to one output sample.
                            resultClip.addSample(currentSample, baseInsertionPoint, c.framesize);
                            
                            samplesFilled++;
                            sampleInClip++;
                        }
                        
                        // The branches are separate ifs, but for nonzero rates at most one ratio
                        // can hold, so at most one of them writes per pass.
                        if (targetSampleRate == 2.0f * c.samplerate) {
                            
                            // Doubling writes the clip sample, then its average with the next one,
                            // or a repeat of itself when the next lies past the overlap; 100
                            // followed by 200 gives 100, 150.
                            int ekstraSample = ((sampleInClip + 1) < samplesInClip) ? c.fetchsample(sampleInClip + 1) : currentSample;
                            ekstraSample = (currentSample + ekstraSample) / 2;

                            resultClip.addSample(currentSample, baseInsertionPoint, c.framesize);
                            resultClip.addSample(ekstraSample, baseInsertionPoint + 1, c.framesize);
                            
                            
                            samplesFilled +=2;
                            sampleInClip++;
                        }
                        
                        
                        if (targetSampleRate == 4.0f * c.samplerate) {
                            
                            // Quadrupling writes four values per clip sample, built from the
                            // current sample, the next one and averages of the two.
                            int ekstraSample = ((sampleInClip + 1) < samplesInClip) ? c.fetchsample(sampleInClip + 1) : currentSample;
                            int ekstraSample1 = (currentSample + ekstraSample) / 2;
                            int ekstraSample2 = (ekstraSample1 + currentSample) / 2;
                            int ekstraSample3 = (ekstraSample1 + ekstraSample) / 2;
                            
                            resultClip.addSample(currentSample, baseInsertionPoint, c.framesize);
                            resultClip.addSample(ekstraSample1, baseInsertionPoint + 1, c.framesize);
                            resultClip.addSample(ekstraSample2, baseInsertionPoint + 2, c.framesize);
                            resultClip.addSample(ekstraSample3, baseInsertionPoint + 3, c.framesize);
                            
                            samplesFilled += 4;
                            sampleInClip++;
                        }

                        //Take 2 samples at a time, average them and store them in current sample
                        if ((targetSampleRate * 2.0f) == c.samplerate) {
                            // Halving turns 100 and 200 into one output of 150, and the clip
                            // position advances by two.
                            int extraSample = (((sampleInClip + 1) < samplesInClip) ? c.fetchsample(sampleInClip + 1) : currentSample);
                            currentSample = (extraSample + currentSample) / 2;
                            resultClip.addSample(currentSample, baseInsertionPoint, c.framesize);
                            samplesFilled++;
                            sampleInClip+=2;
                        }
                        
                        
                        //Take 4 samples at a time, average them and store them in current sample
                        if ((targetSampleRate * 4.0f) == c.samplerate) {
                            // Neighbours past the overlap end are replaced by the current sample,
                            // so a tail shorter than four is averaged with repeats.
                            int extraSample1 = (((sampleInClip + 1) < samplesInClip) ? c.fetchsample(sampleInClip + 1) : currentSample);
                            int extraSample2 = (((sampleInClip + 2) < samplesInClip) ? c.fetchsample(sampleInClip + 2) : currentSample);
                            int extraSample3 = (((sampleInClip + 3) < samplesInClip) ? c.fetchsample(sampleInClip + 3) : currentSample);
                            currentSample = (currentSample + extraSample1 + extraSample2 + extraSample3) / 4;
                            resultClip.addSample(currentSample, baseInsertionPoint, c.framesize);
                            samplesFilled++;
                            sampleInClip+=4;
                        }

                        // Other rates match no branch above: each output sample takes the clip
                        // sample at its time.
                        if (samplesFilled == filledbefore) {
                            resultClip.addSample(currentSample, baseInsertionPoint, c.framesize);
                            samplesFilled++;
                            // For example, 44100 Hz into 48000 Hz: after 10 outputs, sampleInClip
                            // is the start plus floor(10 * 44100 / 48000) = 9.
                            sampleInClip = dStartcClipSample + (int) (samplesFilled * (double) c.samplerate / targetSampleRate);
                        }
                    }
                }
            }
            
            // Når det hele er indsat i clip, og den ligesom er ordenlig justeret, så gem.
            
            resultClip.CompressClip();            
            // CompressClip runs before saving; the true returned below means the whole export
            // finished without an exception.
            resultClip.SaveToFile(file);
            
            return true;
        } catch (Exception e) {
            // Failures from reading clips, writing samples or saving all end up here, so callers
            // only see false.
            System.out.println("Exception in WaveManager.saveToFile: " + e);
            e.printStackTrace();
            return false;
        }
    }
}
