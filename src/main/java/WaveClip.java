/*
 * Holds one mono stretch of PCM audio placed on a numbered track at a start time. The raw bytes in
 * packeddata are also opened in a javax.sound Clip for playback. Each editing method turns a time
 * window into a sample range, unpacks the bytes into doubles in data scaled to ±100, hands the
 * range to a filter object or edits it in place, packs the result back, then closes and reopens
 * the Clip on the new bytes. Painting reads static geometry from SequenceView or AmplifyGraphPanel
 * and caches pixel positions in fields. Several methods read SequenceView's static markers and
 * mute flags, and writeObject and readObject must keep the same field order.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DecimalFormat;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

/**
 * A WaveClip is a part of a wavetrack.
 *
 */
class WaveClip {
    /**
     * Shown in the HTML description and drawn inside the clip in the sequence view; serialized as
     * a char count followed by the chars.
     */
    String name;
    /**
     * Unpacked samples scaled to about -100..100. unpackdata fills it and packdata replaces it
     * with an empty array, so it holds real values only during an edit.
     */
    double[] data;
    /**
     * Raw PCM, framesize bytes per sample; 2-byte samples are read and written high byte first.
     * This array is what the Clip is opened on and what SaveToFile writes.
     */
    byte[] packeddata;
    /**
     * Track number starting at 1: paint and playFromPosition subtract 1 from it to pick the row
     * and the SequenceView.muted entry.
     */
    int track;
    /**
     * Frames per second, used everywhere to turn seconds into sample or byte offsets.
     */
    float samplerate;
    /**
     * Bytes per sample; the pack, unpack and fetch code handles only 1 and 2.
     */
    int framesize;
    /**
     * paint and the amplify methods throw unless this is 1.
     */
    int channels;
    AudioFormat.Encoding encoding;
    /**
     * Used to open the Clip and to save; after readObject it is a rebuilt signed big-endian mono
     * format.
     */
    AudioFormat format;
    /**
     * Stays null if obtaining or opening a Clip failed; playFromPosition, stop and getPosition
     * check for that.
     */
    Clip clip;
    // Start time in wave
    public double starttime;
    // End time in wave
    public double endtime;
    // Is this WaveClip selected?
    boolean selected = false;
    // Is this WaveClip playing
    boolean playback = false;
    // I will use theses variables to speed up painting of the object
    double secondsleft;
    /**
     * The time window shown by the current view, in seconds, copied from the view's statics at the
     * start of paint.
     */
    double secondsright;
    double windowdelta;
    /**
     * x of the clip's start edge; it can lie left of the view until paint clamps it.
     */
    int pixelleft;
    int pixelright;
    int pixeltop;
    int pixelbottom;
    /**
     * Set to pixeltop + pixelbottom so that pixeloffset - y mirrors y inside the row and positive
     * samples point up.
     */
    int pixeloffset;
    /**
     * Seconds covered by one pixel column.
     */
    double pixeltime;
    /**
     * Values for paint's context argument, choosing which view's geometry is used.
     */
    public static final int SEQUENCEVIEW = 1;
    public static final int AMPLIFYVIEW = 2;
    // Max and min limits of signal, so we know what is 100% and what is 0%
    public static final double MAX_DOUBLE_SIGNAL_VALUE = 100.0;
    public static final double MIN_DOUBLE_SIGNAL_VALUE = -100.0;

    /**
     * The data array is used as packeddata directly; format supplies frame size, rate, channels
     * and encoding.
     */
    public WaveClip(String name, byte[] data, AudioFormat format, int track, double starttime) {
        framesize = format.getFrameSize();
        samplerate = format.getSampleRate();
        channels = format.getChannels();
        encoding = format.getEncoding();
        this.name = name;
        packeddata = data;
        this.track = track;
        this.starttime = starttime;
        this.format = format;
        // Bytes divided by framesize gives frames, divided by samplerate gives seconds; for 88200
        // bytes of 2-byte mono at 44100 Hz, 88200 / (2 * 44100 * 1) = 1.0, so endtime is starttime
        // + 1.
        this.endtime = starttime + packeddata.length / (framesize * samplerate * channels);
        // If no Clip can be obtained or opened, the error is only printed and clip may stay null;
        // playback then skips this clip.
        try {
            this.clip = AudioSystem.getClip();
            clip.open(format, packeddata, 0, packeddata.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves every field unset; readObject is expected to fill it.
     */
    public WaveClip() {
    }

    /**
     * Writes track, rate, frame size, channels, start, end, selected flag, then length-prefixed
     * bytes and a length-prefixed name. format and encoding are not written; readObject rebuilds
     * them.
     */
    public void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(track);
        out.writeFloat(samplerate);
        out.writeInt(framesize);
        out.writeInt(channels);
        out.writeDouble(starttime);
        out.writeDouble(endtime);
        out.writeBoolean(selected);
        out.writeInt(packeddata.length);
        out.write(packeddata);
        out.writeInt(name.length());
        // writeChars stores two bytes per char, which readObject reads back with readChar.
        out.writeChars(name);
    }

    /**
     * Reads fields in exactly the order writeObject writes them, so any change must be made in
     * both.
     */
    public void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        this.track = in.readInt();
        this.samplerate = in.readFloat();
        this.framesize = in.readInt();
        this.channels = in.readInt();
        this.starttime = in.readDouble();
        this.endtime = in.readDouble();
        this.selected = in.readBoolean();
        int datalen = in.readInt();
        // The array length comes from the stream, so the byte count must match what writeObject
        // stored.
        this.packeddata = new byte[datalen];
        for (int i = 0; i < datalen; i++) {
            packeddata[i] = in.readByte();
        }
        int strlen = in.readInt();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < strlen; i++) {
            b.append(in.readChar());
        }
        this.name = b.toString();
        // Sample size is 8 * framesize bits, signed and big-endian, with one channel regardless of
        // the channels value just read.
        format = new AudioFormat(samplerate, 8 * framesize, 1, true, true);
        encoding = AudioFormat.Encoding.PCM_SIGNED;
        // As in the constructor, a failure to get or open a Clip is only printed and clip may stay
        // null.
        try {
            this.clip = AudioSystem.getClip();
            clip.open(format, packeddata, 0, packeddata.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Size in whole kilobytes; integer division makes 1023 bytes report 0.
     */
    public int size() {
        return packeddata.length / 1024;
    }

    @Override
    public WaveClip clone() {
        // The byte array is copied so edits on the clone leave this clip's bytes alone. Name,
        // format, track and start time are passed through, while selected and playback start out
        // false.
        byte[] clonedata = new byte[packeddata.length];
        for (int i = 0; i < packeddata.length; i++) {
            clonedata[i] = packeddata[i];
        }
        return new WaveClip(this.name, clonedata, this.format, this.track, starttime);
    }

    /**
     * Plays from the clip's own beginning.
     */
    public void play() {
        playFromPosition(0);
    }

    /**
     * pos is seconds from the clip's start, turned into microseconds: 1.5 becomes 1,500,000.
     */
    public void playFromPosition(double pos) {
        if (clip == null)
            return;
        // Stopping and flushing first drops queued audio so playback resumes cleanly from the new
        // position.
        clip.stop();
        clip.flush();
        clip.setMicrosecondPosition((long) (pos * 1.0E6));
        // A muted track only repositions the Clip; playback stays false.
        if (!SequenceView.muted[track - 1]) {
            clip.start();
            playback = true;
        }
    }

    /**
     * Clears playback even when there is no Clip.
     */
    public void stop() {
        if (clip != null)
            this.clip.stop();
        playback = false;
    }

    /**
     * Seconds from the clip's start, or 0 when there is no Clip.
     */
    public double getPosition() {
        return clip == null ? 0 : clip.getMicrosecondPosition() * 0.000001;
    }

    /**
     * True while playback is set and the Clip is more than 10 ms short of the clip's length. For a
     * 2 s clip, a position of 1.995 s already counts as finished. This method reads clip without a
     * null check.
     */
    public boolean isRunning() {
        boolean running = playback && clip.getMicrosecondPosition() * 0.000001 < endtime - starttime - 0.01;
        if (running) {
            return true;
        } else {
            return false;
        }
    }

    public int getTrack() {
        return this.track;
    }

    public void setTrack(int track) {
        this.track = track;
    }

    public void select() {
        this.selected = true;
    }

    public void deselect() {
        this.selected = false;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setName(String newname) {
        this.name = newname;
    }

    /**
     * Builds a two-column HTML table; any exception thrown while formatting returns "Unexpected
     * error" instead.
     */
    public String getHTMLDescription() {
        try {
            DecimalFormat df = new DecimalFormat("####.##");
            StringBuilder sb = new StringBuilder();

            sb.append("<table>");
            sb.append("<tr bgcolor='#DDDDDD'><td><b>Name:</b></td><td>").append(this.name).append("</td></tr>");
            sb.append("<tr bgcolor='#BBBBBB'><td><b>Sample rate:</b></td><td>").append((int) this.samplerate).append(" Hz").append("</td></tr>");
            sb.append("<tr bgcolor='#DDDDDD'><td><b>Frame size:</b></td><td>").append(this.framesize * 8).append("-bits").append("</td></tr>");
            // Formatting then parsing rounds to two decimals and drops trailing zeros: 3.14159
            // shows as 3.14 and 2.0 as 2.
            sb.append("<tr bgcolor='#BBBBBB'><td><b>Duration:</b></td><td>").append(df.parse(df.format(this.endtime - this.starttime))).append(" secs").append("</td></tr>");
            sb.append("<tr bgcolor='#DDDDDD'><td><b>Size:</b></td><td>").append(this.packeddata.length / 1024).append(" KB").append("</td></tr>");
            sb.append("<tr bgcolor='#BBBBBB'><td><b>Startposition:</b></td><td>").append(df.parse(df.format(this.starttime))).append(" secs").append("</td></tr>");
            sb.append("</table>");
            return sb.toString();
        } catch (Exception e) {
            return "Unexpected error";
        }
    }

    /**
     * Works in three stages: load geometry for the chosen view, sample one value per pixel column
     * into pixeldata, then draw. Throws for clips with more than one channel.
     */
    public void paint(Graphics g, int context) throws Exception {
        if (context == SEQUENCEVIEW) {
            secondsleft = SequenceView.secondsleft;
            secondsright = SequenceView.secondsright;
            windowdelta = secondsright - secondsleft;
            // Linear time-to-pixel map: with a 0..10 s window 500 pixels wide, a start time of 2 s
            // lands 100 pixels right of SV_X.
            pixelleft = (int) ((starttime - secondsleft) * SequenceView.SV_W / windowdelta) + SequenceView.SV_X;
            pixelright = (int) ((endtime - secondsleft) * SequenceView.SV_W / windowdelta) + SequenceView.SV_X;
            // Each track occupies one TRACK_HEIGHT band below SV_Y.
            pixeltop = SequenceView.SV_Y + (track - 1) * SequenceView.TRACK_HEIGHT;
            pixelbottom = pixeltop + SequenceView.TRACK_HEIGHT;
            pixeloffset = pixelbottom + SequenceView.SV_Y + (track - 1) * SequenceView.TRACK_HEIGHT;
            pixeltime = windowdelta / SequenceView.SV_W;
        }

        if (context == AMPLIFYVIEW) {
            secondsleft = AmplifyGraphPanel.leftmarker;
            secondsright = AmplifyGraphPanel.rightmarker;
            windowdelta = secondsright - secondsleft;
            pixelleft = (int) ((starttime - secondsleft) * AmplifyGraphPanel.WAVE_W / windowdelta) + AmplifyGraphPanel.WAVE_X;
            pixelright = (int) ((endtime - secondsleft) * AmplifyGraphPanel.WAVE_W / windowdelta) + AmplifyGraphPanel.WAVE_X;
            // The amplify view has a single wave band, so track is not used here.
            pixeltop = AmplifyGraphPanel.WAVE_Y;
            pixelbottom = pixeltop + AmplifyGraphPanel.WAVE_H;
            pixeloffset = pixelbottom + AmplifyGraphPanel.WAVE_Y;
            pixeltime = windowdelta / AmplifyGraphPanel.WAVE_W;
        }

        // One y-coordinate per pixel column of the clip
        int pixeldata[] = new int[pixelright - pixelleft + 1];

        // A clip lying entirely outside the view is skipped before any sample is read.
        if (context == SEQUENCEVIEW && (pixelleft >= SequenceView.SV_X + SequenceView.SV_W || pixelright <= SequenceView.SV_X)) {
            return;
        }

        if (context == AMPLIFYVIEW && (pixelleft >= AmplifyGraphPanel.WIDTH || pixelright <= AmplifyGraphPanel.WAVE_X)) {
            return;
        }
        // Samples per pixel column: 0.02 s per pixel at 8000 Hz gives 160, so column px reads
        // sample (int)(px * 160).
        double samplespacing = pixeltime * samplerate;
        int px = 0;
        int ptr = 0;

        if (channels == 1) {
            // Stops at whichever comes first, the last sample or the last column. Each column
            // takes one sample, not a minimum or maximum of its span.
            while (ptr < packeddata.length / framesize) {
                // Shifts the signed sample by half the range into 0..range, then scales it to the
                // row height. For 1-byte samples, 0 maps to 128 * h / 256, the middle of the row.
                pixeldata[px] = pixeltop + (fetchsample(ptr) + (1 << (8 * framesize - 1))) * (pixelbottom - pixeltop) / (1 << (8 * framesize));
                // Mirrors the y value inside the row so larger samples are drawn higher.
                pixeldata[px] = -pixeldata[px] + pixeloffset;
                px++;
                // Column index times spacing, truncated, picks the next sample.
                ptr = (int) (px * samplespacing);
                if (px >= pixeldata.length) {
                    break;
                }
            }

            // Hack: We might paint somethying in to the regulation-view area
            int pixelarrayoffset = 1;
            if (context == SEQUENCEVIEW) {
                if (pixelleft < SequenceView.SV_X) {
                    pixelarrayoffset = SequenceView.SV_X - pixelleft;
                }
                // Clamps the edges to the visible area for the border, highlight and name drawn
                // below.
                pixelleft = Math.max(pixelleft, SequenceView.SV_X);
                pixelright = Math.min(pixelright, SequenceView.SV_X + SequenceView.SV_W);
            }
            if (context == AMPLIFYVIEW) {
                if (pixelleft < AmplifyGraphPanel.WAVE_X) {
                    pixelarrayoffset = AmplifyGraphPanel.WAVE_X - pixelleft;
                }
                pixelleft = Math.max(pixelleft, AmplifyGraphPanel.WAVE_X);
                pixelright = Math.min(pixelright, 150);
            }

            if (context == SEQUENCEVIEW && selected) {
                g.setColor(Color.CYAN);
                // The 1-pixel inset keeps the cyan fill inside the border drawn later.
                g.fillRect(pixelleft + 1, pixeltop + 1, pixelright - pixelleft - 2, pixelbottom - pixeltop - 2);
            }

            g.setColor(Color.BLUE);
            int xpos = pixelleft;
            // Draws one segment per column, from the previous column's value to the current one.
            for (int i = pixelarrayoffset; i < pixeldata.length - 1; i++) {
                if ((context == SEQUENCEVIEW && xpos >= SequenceView.SV_X) || (context == AMPLIFYVIEW && xpos >= AmplifyGraphPanel.WAVE_X)) {
                    g.drawLine(xpos, pixeldata[i - 1], xpos + 1, pixeldata[i]);
                }
                xpos++;
                // Stops once drawing reaches the right edge of the view.
                if ((context == SEQUENCEVIEW && xpos >= SequenceView.SV_X + SequenceView.SV_W) || (context == AMPLIFYVIEW && xpos >= AmplifyGraphPanel.WIDTH)) {
                    break;
                }
            }

            // paint a rectangel around the clip's border
            if (context == SEQUENCEVIEW) {
                // The border uses the clamped edges, so a partly visible clip is outlined only
                // over its visible part.
                g.drawLine(pixelleft, pixeltop + 1, pixelleft, pixelbottom - 1);
                g.drawLine(pixelleft, pixeltop + 1, pixelright, pixeltop + 1);
                g.drawLine(pixelright, pixeltop + 1, pixelright, pixelbottom - 1);
                g.drawLine(pixelright, pixelbottom - 1, pixelleft, pixelbottom - 1);
            }

            int strlen = name.length();
            // Text width is estimated at 7 pixels per character: a 10-character name needs 70
            // pixels, and it is drawn only if it fits between the clip's edges.
            int left = pixelright - (7 * strlen);
            if (left >= pixelleft && context == SEQUENCEVIEW) {
                g.drawString(name, pixelright - (7 * strlen), pixelbottom - 10);
            }
        } else {
            throw new Exception("Only mono is supported");
        }
    }

    /**
     * Multiplies samples between mint and maxt, in seconds on the track timeline, by a constant
     * factor. Returns at once when the clip does not overlap that window.
     */
    public void amplifyRegion(double amplifyfactor, double mint, double maxt) throws Exception {
        if (starttime > maxt || endtime < mint) {
            return;
        }
        // With both markers negative and the clip not selected, nothing is changed.
        if (SequenceView.leftmarker < 0 && SequenceView.rightmarker < 0 && !this.selected) {
            return;
        } else {
            this.unpackdata();
            // Time offset in clip
            int samplestart = (int) ((mint - starttime) * samplerate);
            int sampleend = (int) ((maxt - starttime) * samplerate);
            // Bumps an index that is not a multiple of framesize up by one; with framesize 1 this
            // never fires, with 2 an index of 4001 becomes 4002.
            if (samplestart % framesize != 0) {
                samplestart++;
            }
            if (sampleend % framesize != 0) {
                sampleend++;
            }

            // Crop crop
            samplestart = Math.max(0, samplestart);
            sampleend = Math.min(data.length, sampleend);

            if (channels == 1) {
                for (int i = samplestart; i < sampleend; i++) {
                    // packdata clips any product beyond the sample range, so a large factor
                    // saturates instead of wrapping.
                    data[i] *= amplifyfactor;
                }
                this.packdata();
                // The Clip is rebuilt because it was opened on the previous byte array; without
                // this, playback would not reflect the edit.
                clip.close();
                clip = AudioSystem.getClip();
                clip.open(format, packeddata, 0, packeddata.length);
            } else {
                throw new Exception("Only mono is supported");
            }
        }
    }

    /**
     * Same flow as the constant-factor version, but each sample's gain comes from the spline.
     */
    public void amplifyRegion(SplineInterpolation spline, double mint, double maxt) throws Exception {
        if (starttime > maxt || endtime < mint) {
            return;
        }
        if (SequenceView.leftmarker < 0 && SequenceView.rightmarker < 0 && !this.selected) {

            return;
        } else {
            this.unpackdata();
            // Time offset in clip
            int samplestart = (int) ((mint - starttime) * samplerate);
            int sampleend = (int) ((maxt - starttime) * samplerate);

            if (samplestart % framesize != 0) {
                samplestart++;
            }
            if (sampleend % framesize != 0) {
                sampleend++;
            }

            // Crop crop
            samplestart = Math.max(0, samplestart);
            sampleend = Math.min(data.length, sampleend);

            if (channels == 1) {

                for (int i = samplestart; i < sampleend; i++) {
                    // The spline is evaluated at absolute track time: sample 8000 at 8000 Hz in a
                    // clip starting at 2 s uses the spline at 3.0 s.
                    double sampletime = starttime + ((double) i / samplerate);
                    double amplifyfactor = spline.getY(sampletime);

                    data[i] *= amplifyfactor;
                }
            } else {
                throw new Exception("Only mono is supported");
            }
            this.packdata();
            clip.close();
            clip = AudioSystem.getClip();
            clip.open(format, packeddata, 0, packeddata.length);
        }
    }

    /**
     * Unlike the other edit methods, there is no overlap or selection check, so the clip is always
     * unpacked, repacked and reopened.
     */
    public void chebychevFilter(double cutoff, int LH, int ripple, int poles, double mint, double maxt) throws Exception {
        this.unpackdata();
        // Time offset in clip
        int samplestart = (int) ((mint - starttime) * samplerate);
        int sampleend = (int) ((maxt - starttime) * samplerate);
        if (samplestart % framesize != 0) {
            samplestart++;
        }
        if (sampleend % framesize != 0) {
            sampleend++;
        }
        // Crop crop
        samplestart = Math.max(0, samplestart);
        sampleend = Math.min(data.length, sampleend);
        // The filter object receives the sample range; its applyFilter returns the array that
        // replaces data.
        ChebychevFilter f = new ChebychevFilter(cutoff, LH, ripple, poles, samplestart, sampleend);
        this.data = f.applyFilter(this.data);
        this.packdata();
        clip.close();
        clip = AudioSystem.getClip();
        clip.open(format, packeddata, 0, packeddata.length);
    }

    /**
     * Same window handling as amplifyRegion; the filter gets the parameters and sample range, and
     * its returned array replaces data before packing.
     */
    public void AltLPFilter(double dbGain, double rate, double f1, double f2, double mint, double maxt) throws Exception {
        if (starttime > maxt || endtime < mint) {
            return;
        }
        if (SequenceView.leftmarker < 0 && SequenceView.rightmarker < 0 && !this.selected) {
            return;
        } else {
            this.unpackdata();
            // Time offset in clip
            int samplestart = (int) ((mint - starttime) * samplerate);
            int sampleend = (int) ((maxt - starttime) * samplerate);
            if (samplestart % framesize != 0) {
                samplestart++;
            }
            if (sampleend % framesize != 0) {
                sampleend++;
            }

            // Crop crop
            samplestart = Math.max(0, samplestart);
            sampleend = Math.min(data.length, sampleend);

            LowpassFilter lpf = new LowpassFilter(dbGain, rate, f1, f2, samplestart, sampleend);
            this.data = lpf.applyFilter(data);
            this.packdata();
            clip.close();
            clip = AudioSystem.getClip();
            clip.open(format, packeddata, 0, packeddata.length);


        }
    }

    /**
     * Same flow as AltLPFilter, with a HighpassFilter doing the work.
     */
    public void HighpassFilter(double dbGain, double rate, double f1, double f2, double mint, double maxt) throws Exception {
        if (starttime > maxt || endtime < mint) {
            return;
        }
        if (SequenceView.leftmarker < 0 && SequenceView.rightmarker < 0 && !this.selected) {
            return;
        } else {
            this.unpackdata();
            // Time offset in clip
            int samplestart = (int) ((mint - starttime) * samplerate);
            int sampleend = (int) ((maxt - starttime) * samplerate);
            if (samplestart % framesize != 0) {
                samplestart++;
            }
            if (sampleend % framesize != 0) {
                sampleend++;
            }

            // Crop crop
            samplestart = Math.max(0, samplestart);
            sampleend = Math.min(data.length, sampleend);

            HighpassFilter hpf = new HighpassFilter(dbGain, rate, f1, f2, samplestart, sampleend);
            this.data = hpf.applyFilter(data);
            this.packdata();
            clip.close();
            clip = AudioSystem.getClip();
            clip.open(format, packeddata, 0, packeddata.length);


        }
    }

    /**
     * Same flow as AltLPFilter, with a BandpassFilter doing the work.
     */
    public void BandpassFilter(double dbGain, double rate, double f1, double f2, double mint, double maxt) throws Exception {
        if (starttime > maxt || endtime < mint) {
            return;
        }
        if (SequenceView.leftmarker < 0 && SequenceView.rightmarker < 0 && !this.selected) {
            return;
        } else {
            this.unpackdata();
            // Time offset in clip
            int samplestart = (int) ((mint - starttime) * samplerate);
            int sampleend = (int) ((maxt - starttime) * samplerate);
            if (samplestart % framesize != 0) {
                samplestart++;
            }
            if (sampleend % framesize != 0) {
                sampleend++;
            }

            // Crop crop
            samplestart = Math.max(0, samplestart);
            sampleend = Math.min(data.length, sampleend);

            BandpassFilter bpf = new BandpassFilter(dbGain, rate, f1, f2, samplestart, sampleend);
            this.data = bpf.applyFilter(data);
            this.packdata();
            clip.close();
            clip = AudioSystem.getClip();
            clip.open(format, packeddata, 0, packeddata.length);


        }
    }

    /**
     * Same flow as AltLPFilter, with a NotchFilter doing the work.
     */
    public void NotchFilter(double dbGain, double rate, double f1, double f2, double mint, double maxt) throws Exception {
        if (starttime > maxt || endtime < mint) {
            return;
        }
        if (SequenceView.leftmarker < 0 && SequenceView.rightmarker < 0 && !this.selected) {
            return;
        } else {
            this.unpackdata();
            // Time offset in clip
            int samplestart = (int) ((mint - starttime) * samplerate);
            int sampleend = (int) ((maxt - starttime) * samplerate);
            if (samplestart % framesize != 0) {
                samplestart++;
            }
            if (sampleend % framesize != 0) {
                sampleend++;
            }

            // Crop crop
            samplestart = Math.max(0, samplestart);
            sampleend = Math.min(data.length, sampleend);

            NotchFilter nf = new NotchFilter(dbGain, rate, f1, f2, samplestart, sampleend);
            this.data = nf.applyFilter(data);
            this.packdata();
            clip.close();
            clip = AudioSystem.getClip();
            clip.open(format, packeddata, 0, packeddata.length);


        }
    }

    /**
     * Same flow as AltLPFilter, with a PeakingEQ doing the work.
     */
    public void PeakingEQ(double dbGain, double rate, double f1, double f2, double mint, double maxt) throws Exception {
        if (starttime > maxt || endtime < mint) {
            return;
        }
        if (SequenceView.leftmarker < 0 && SequenceView.rightmarker < 0 && !this.selected) {
            return;
        } else {
            this.unpackdata();
            // Time offset in clip
            int samplestart = (int) ((mint - starttime) * samplerate);
            int sampleend = (int) ((maxt - starttime) * samplerate);
            if (samplestart % framesize != 0) {
                samplestart++;
            }
            if (sampleend % framesize != 0) {
                sampleend++;
            }

            // Crop crop
            samplestart = Math.max(0, samplestart);
            sampleend = Math.min(data.length, sampleend);

            PeakingEQ pb = new PeakingEQ(dbGain, rate, f1, f2, samplestart, sampleend);
            this.data = pb.applyFilter(data);
            this.packdata();
            clip.close();
            clip = AudioSystem.getClip();
            clip.open(format, packeddata, 0, packeddata.length);


        }
    }

    /**
     * Same flow as AltLPFilter, with a LowShelfFilter doing the work.
     */
    public void LowShelfFilter(double dbGain, double rate, double f1, double f2, double mint, double maxt) throws Exception {
        if (starttime > maxt || endtime < mint) {
            return;
        }
        if (SequenceView.leftmarker < 0 && SequenceView.rightmarker < 0 && !this.selected) {
            return;
        } else {
            this.unpackdata();
            // Time offset in clip
            int samplestart = (int) ((mint - starttime) * samplerate);
            int sampleend = (int) ((maxt - starttime) * samplerate);
            if (samplestart % framesize != 0) {
                samplestart++;
            }
            if (sampleend % framesize != 0) {
                sampleend++;
            }

            // Crop crop
            samplestart = Math.max(0, samplestart);
            sampleend = Math.min(data.length, sampleend);

            LowShelfFilter ls = new LowShelfFilter(dbGain, rate, f1, f2, samplestart, sampleend);
            this.data = ls.applyFilter(data);
            this.packdata();
            clip.close();
            clip = AudioSystem.getClip();
            clip.open(format, packeddata, 0, packeddata.length);


        }
    }

    /**
     * Same flow as AltLPFilter, with a HighShelfFilter doing the work.
     */
    public void HighShelfFilter(double dbGain, double rate, double f1, double f2, double mint, double maxt) throws Exception {
        if (starttime > maxt || endtime < mint) {
            return;
        }
        if (SequenceView.leftmarker < 0 && SequenceView.rightmarker < 0 && !this.selected) {
            return;
        } else {
            this.unpackdata();
            // Time offset in clip
            int samplestart = (int) ((mint - starttime) * samplerate);
            int sampleend = (int) ((maxt - starttime) * samplerate);
            if (samplestart % framesize != 0) {
                samplestart++;
            }
            if (sampleend % framesize != 0) {
                sampleend++;
            }
            // Crop crop
            samplestart = Math.max(0, samplestart);
            sampleend = Math.min(data.length, sampleend);

            HighShelfFilter hs = new HighShelfFilter(dbGain, rate, f1, f2, samplestart, sampleend);
            this.data = hs.applyFilter(data);
            this.packdata();
            clip.close();
            clip = AudioSystem.getClip();
            clip.open(format, packeddata, 0, packeddata.length);


        }
    }

    /**
     * Same window handling, but the FourierFilter also gets the window shape, size, overlap, a
     * spline, the sample rate and a progress screen.
     */
    public void fourierFilter(Window window, int windowsize, int windowoverlap, SplineInterpolation spline, double mint, double maxt, ProgressScreen progressScreen) throws Exception {
        if (starttime > maxt || endtime < mint) {
            return;
        }
        if (SequenceView.leftmarker < 0 && SequenceView.rightmarker < 0 && !this.selected) {
            return;
        } else {
            this.unpackdata();
            // Time offset in clip
            int samplestart = (int) ((mint - starttime) * samplerate);
            int sampleend = (int) ((maxt - starttime) * samplerate);
            if (samplestart % framesize != 0) {
                samplestart++;
            }
            if (sampleend % framesize != 0) {
                sampleend++;
            }

            // Crop crop
            samplestart = Math.max(0, samplestart);
            sampleend = Math.min(data.length, sampleend);

            FourierFilter ff = new FourierFilter(window, windowsize, windowoverlap, spline, samplerate, samplestart, sampleend, progressScreen);
            this.data = ff.applyFilter(data);
            this.packdata();
            clip.close();
            clip = AudioSystem.getClip();
            clip.open(format, packeddata, 0, packeddata.length);

        }
    }

    /**
     * Like fourierFilter, adding passtype and falldown for the DynamicFourierFilter.
     */
    public void dynamicFourierFilter(Window window, int windowsize, int windowoverlap, SplineInterpolation spline, double mint, double maxt, ProgressScreen progressScreen, int passtype, double falldown) throws Exception {
        if (starttime > maxt || endtime < mint) {
            return;
        }
        if (SequenceView.leftmarker < 0 && SequenceView.rightmarker < 0 && !this.selected) {
            return;
        } else {
            this.unpackdata();
            // Time offset in clip
            int samplestart = (int) ((mint - starttime) * samplerate);
            int sampleend = (int) ((maxt - starttime) * samplerate);
            if (samplestart % framesize != 0) {
                samplestart++;
            }
            if (sampleend % framesize != 0) {
                sampleend++;
            }

            // Crop crop
            samplestart = Math.max(0, samplestart);
            sampleend = Math.min(data.length, sampleend);

            DynamicFourierFilter dff = new DynamicFourierFilter(window, windowsize, windowoverlap, spline, samplerate, samplestart, sampleend, progressScreen, passtype, falldown);
            this.data = dff.applyFilter(data);
            this.packdata();
            clip.close();
            clip = AudioSystem.getClip();
            clip.open(format, packeddata, 0, packeddata.length);
        }
    }

    /**
     * TimeStretch receives this clip as well as the data. The array it returns may differ in
     * length, and packdata resizes packeddata to match.
     */
    public void timeStretch(Window window, int windowsize, int windowoverlap, double mint, double maxt, ProgressScreen progressScreen, int phasetype, double stretchpercent) throws Exception {
        if (starttime > maxt || endtime < mint) {
            return;
        }
        if (SequenceView.leftmarker < 0 && SequenceView.rightmarker < 0 && !this.selected) {
            return;
        } else {
            this.unpackdata();
            // Time offset in clip
            int samplestart = (int) ((mint - starttime) * samplerate);
            int sampleend = (int) ((maxt - starttime) * samplerate);
            if (samplestart % framesize != 0) {
                samplestart++;
            }
            if (sampleend % framesize != 0) {
                sampleend++;
            }

            // Crop crop
            samplestart = Math.max(0, samplestart);
            sampleend = Math.min(data.length, sampleend);

            TimeStretch ts = new TimeStretch(window, windowsize, windowoverlap, samplerate, samplestart, sampleend, progressScreen, phasetype, stretchpercent, this);
            this.data = ts.applyTimeStretch(data);
            this.packdata();
            clip.close();
            clip = AudioSystem.getClip();
            clip.open(format, packeddata, 0, packeddata.length);
        }
    }

    public WaveClip splitInTwo(double splittime) throws Exception {
        // splittime is seconds from the clip's start, turned into a byte offset: 0.5 s at 8000 Hz
        // with framesize 2 gives 8000 bytes. An offset that is not a whole frame is rounded up by
        // one.
        int splitsample = (int) (splittime * samplerate * framesize);
        if (splitsample % framesize != 0) {
            splitsample++;
        }
        byte[] clip1data = new byte[splitsample];
        byte[] clip2data = new byte[packeddata.length - clip1data.length];
        for (int i = 0; i < clip1data.length; i++) {
            clip1data[i] = packeddata[i];
        }
        for (int i = 0; i < clip2data.length; i++) {
            clip2data[i] = packeddata[clip1data.length + i];
        }
        // This clip keeps the first part and gets a new Clip on it.
        this.packeddata = clip1data;
        clip.close();
        this.clip = AudioSystem.getClip();
        clip.open(format, packeddata, 0, packeddata.length);

        // The second part becomes a new clip on the same track, starting where this one now ends.
        WaveClip clip2 = new WaveClip(this.name, clip2data, this.format, this.track, starttime + splittime);
        endtime = starttime + splittime;
        return clip2;
    }

    public WaveClip clonePartial(double copystart, double copyend) {
        // copystart and copyend are seconds from the clip's start, turned into byte offsets as in
        // splitInTwo.
        int startsample = (int) (copystart * samplerate * framesize);
        int endsample = (int) (copyend * samplerate * framesize);
        if (startsample % framesize != 0) {
            startsample++;
        }
        if (endsample % framesize != 0) {
            endsample++;
        }
        // Only the end is capped at the array length; the copied bytes start at startsample.
        endsample = Math.min(endsample, packeddata.length);
        byte[] partdata = new byte[endsample - startsample];
        int j = 0;
        for (int i = startsample; i < endsample; i++) {
            partdata[j] = packeddata[i];
            j++;
        }
        // The original clip is left unchanged; the copy is placed at starttime + copystart on the
        // same track.
        return new WaveClip(name, partdata, format, track, starttime + copystart);
    }

    /**
     * Fills data with one double per sample, reusing the array when its length already matches.
     */
    private void unpackdata() {
        if (this.data == null || this.data.length != this.packeddata.length / this.framesize) {
            this.data = new double[packeddata.length / this.framesize];
        }
        for (int i = 0; i < this.data.length; i++) {
            int isample = 0;

            if (this.framesize == 1) {
                // Java bytes are signed, so 8-bit samples keep their sign.
                isample = this.packeddata[i];
            }
            if (this.framesize == 2) {
                // The high byte carries the sign; shifting it left 8 keeps that sign in the int.
                isample = this.packeddata[i * 2];
                isample = isample << 8;
                // Masking stops the low byte from sign-extending over the high byte.
                isample |= this.packeddata[i * 2 + 1] & 0xFF;
            }

            int samplerange = 1 << (8 * this.framesize);
            // Scales to ±100: for 1-byte samples, -128 becomes -100.0 and 127 becomes 99.22.
            double sample = isample * (200.0 / samplerange);
            this.data[i] = sample;
        }
    }

    /**
     * Returns the signed raw integer for one sample; samplenumber counts samples, not bytes.
     */
    public int fetchsample(int samplenumber) {
        int isample = 0;
        if (framesize == 1) {
            isample = this.packeddata[samplenumber];
        }
        if (framesize == 2) {
            isample = this.packeddata[samplenumber * 2];
            isample = isample << 8;
            isample |= this.packeddata[samplenumber * 2 + 1] & 0xFF;
        }
        return isample;
    }

    /**
     * Any framesize other than 1 is written as two bytes, high first; the casts keep only the low
     * 8 bits of each part.
     */
    private void insertSample(int samplenumber, int samplevalue) {
        if (framesize == 1) {
            this.packeddata[samplenumber] = (byte) samplevalue;
        } else {
            this.packeddata[samplenumber * 2] = (byte) (samplevalue >> 8);
            this.packeddata[samplenumber * 2 + 1] = (byte) samplevalue;
        }
    }

    /**
     * Inverse of unpackdata. The cast to int truncates toward zero, and values beyond the sample
     * range are clipped to it, so a value of 100.0 with framesize 1 becomes 128 and is stored as
     * 127.
     */
    private void packdata() {
        // A new array is made only when the sample count changed, for example after a time
        // stretch.
        if (this.packeddata == null || (this.packeddata.length / this.framesize) != this.data.length) {
            this.packeddata = new byte[this.data.length * this.framesize];
        }
        for (int i = 0; i < this.data.length; i++) {
            int samplerange = 1 << (8 * this.framesize);
            // Scales back and clips: -100.0 with framesize 2 gives -32768, the lowest 16-bit
            // value.
            int isample = (int) Math.max(-samplerange / 2, Math.min(samplerange / 2 - 1, this.data[i] * (samplerange / 200.0)));

            if (this.framesize == 1) {
                this.packeddata[i] = (byte) isample;
            }
            if (this.framesize == 2) {
                this.packeddata[i * 2] = (byte) (isample >> 8);
                this.packeddata[i * 2 + 1] = (byte) isample;
            }
        }
        // Drops the unpacked values; the next edit unpacks them again from packeddata.
        this.data = new double[0];
    }

    /**
     * Mixes one sample in at a sample index, first converting between 8 and 16 bits when frameSize
     * differs from this clip's framesize. A sum beyond the sample range is clipped to it.
     */
    public void addSample(int iSample, int sampleBasePosition, int frameSize) {

        // sampleBasePosition counts samples in this clip; iSample is in the bit depth given by
        // frameSize.
        int currentSample = this.fetchsample(sampleBasePosition);
        int givenSample = iSample;
        if (framesize != frameSize) {
            if (framesize == 1) {
                givenSample = from2To1(givenSample);
            } else {
                givenSample = from1To2(givenSample);
            }
        }
        // Half the range: 128 for 1-byte samples, so 100 + 50 is stored as 127.
        int half = 1 << (8 * framesize - 1);
        int resultSample = Math.max(-half, Math.min(half - 1, currentSample + givenSample));
        if (framesize == 1) {
            this.packeddata[sampleBasePosition] = (byte) resultSample;
        } else {
            this.packeddata[sampleBasePosition * 2] = (byte) (resultSample >> 8);
            this.packeddata[sampleBasePosition * 2 + 1] = (byte) resultSample;
        }
    }

    /**
     * Compresses each sample in place. The count comes from (endtime - starttime) * samplerate,
     * capped at the samples the array holds.
     */
    public void CompressClip() {
        // The loop limit is a double, so a fractional sample count still processes the last whole
        // sample below it.
        double length = endtime - starttime;
        double samples = Math.min(length * samplerate, packeddata.length / framesize);

        for (int i = 0; i < samples; i++) {
            int s = this.fetchsample(i);
            s = compress(s);
            insertSample(i, s);
        }
    }

    /**
     * Wraps the bytes as a stream of length packeddata.length / framesize frames and writes a WAVE
     * file. Returns false after printing an IOException; other exceptions are not caught here.
     */
    public boolean SaveToFile(File file) {

        try {
            AudioInputStream audioInputStream = new AudioInputStream(new ByteArrayInputStream(this.packeddata), this.format, packeddata.length / this.framesize);
            AudioFileFormat.Type fileType = AudioFileFormat.Type.WAVE;
            AudioSystem.write(audioInputStream, fileType, file);
        } catch (IOException e) {
            System.out.println("Error saving file: " + e);
            e.printStackTrace();
            return false;
        }
        return true;
    }

    // Looks like both from2To1 and from1To2 produces garbage giving
    // values that exceeds the boarders, possible fix : double = (int/(double))
    // and then int = double * (max/(double))
    private int from1To2(int sample) {
        // Maps the 8-bit range onto 16 bits: -128 gives -32768, 0 gives -0.5, truncated to 0.
        double tmpV = sample;
        tmpV +=128.0;       // to positive values
        tmpV /= 256.0;      // to values between 0 and 1
        tmpV *= 65535.0;     // to values between 0 and maxshort - 1
        tmpV -= 32768.0;
        // Prints a message when the result falls outside the 16-bit range; the value is returned
        // anyway.
        if(tmpV < -32768.0 || tmpV > 32767.0) {
            System.out.println("from1To2 is flawed on value: " + sample + " gives: " + tmpV);
        }
        return (int) tmpV;
    }

    /**
     * Maps the 16-bit range onto 8 bits: -32768 gives -128, and 0 gives about 0.002, truncated to
     * 0.
     */
    private int from2To1(int sample) {
        double tmpS = sample;
        tmpS += 32768.0;        // toPositive values
        tmpS /= 65535.0;        // toValues between 0 and 1
        tmpS *= 256.0;         // toValues between 0 and maxbyte - 1
        tmpS -= 128.0;
        if(tmpS < -128.0 || tmpS > 127.0) {
            System.out.println("from2To1 is flawed on value: " + sample + " gives: " + tmpS);
        }
        return (int) tmpS;
    }

    /**
     * Expresses a sample as a percentage of full scale, where 50 is silence. Values at or below 20
     * are mirrored to the top so both extremes share one curve. Values from 80 up follow 100 - 400
     * / (p - 60), which leaves 80 at 80 and pulls 100 down to 90. Values between 20 and 80 pass
     * through apart from truncation.
     */
    private int compress(int d) {
        boolean lt20 = false;
        int highnr;
        int halfnr;
        if (framesize == 1) {
            highnr = 256;
            halfnr = 128;
        } else {
            highnr = 65535;
            halfnr = 32768;
        }

        double percent = d;
        // go to range [0-highnumber];
        percent += halfnr;
        // go to percentrange
        percent *= 100.0;
        percent /= highnr;
        // compress
        if (percent <= 20.0) {
            lt20 = true;
            if (percent < 0) {
                percent = Math.abs(percent) + 100.0;
            } else {
                percent = 100.0 - percent;
            }
        }
        if (percent >= 80.0) {
            // For 1-byte d = 127, p = 99.61 becomes 100 - 400 / 39.61 = 89.90.
            percent = 100.0 - (400.0 / (percent - 60.0));
        }
        if (lt20) {
            // Mirrors back the values that were flipped above, so d = -128 ends at 10 percent
            // instead of 0.
            percent = 100.0 - percent;
        }
        // compute percent back to number
        percent *= highnr;
        percent /= 100.0;
        percent -= halfnr;
        // Turns the percentage back into a sample: 89.90 * 256 / 100 - 128 = 102.15, so 127 is
        // stored as 102 and -128 as -102.
        return (int) percent;
    }
}
