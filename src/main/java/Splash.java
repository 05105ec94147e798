/*
 * Shows an undecorated window with a logo and a status line, steps the line through phasestrings
 * on a fixed timer, then disposes the window. doSplash blocks its caller for the whole sequence,
 * about 10.2 s: 1500 ms, then 11 steps of 400 ms, 13 of 100 ms and 5 of 600 ms.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class Splash {
	/**
	 * The three counts add up to 29, the length of phasestrings, so the last step moves past the
	 * final string.
	 */
	final int DECOMPRESSIONS = 11;
	final int PLUGINS = 13;
	final int STATES = 5;
	
	private class SplashPanel extends JPanel {
		Image splashimg;
		int phase;
		String[] phasestrings = {"Decompressing module: WaveEdit",
				"Decompressing module: AudioDriver",
				"Decompressing module: WaveIO",
				"Decompressing module: StreamHandler",
				"Decompressing module: AudioConverter",
				"Decompressing module: ToolPalette",
				"Decompressing module: Playback",
				"Decompressing module: Interface",
				"Decompressing module: Windows",
				"Decompressing module: MenuSystem",
				"Decompressing module: KeyMapper",
				"Loading plugin: filter.dll",
				"Loading plugin: bandpassfilter.dll",
				"Loading plugin: highpassfilter.dll",
				"Loading plugin: lowpassfilter0.dll",
				"Loading plugin: lowpassfilter1.dll",
				"Loading plugin: notchfilter.dll",
				"Loading plugin: equalizer.dll",
				"Loading plugin: fft.dll",
				"Loading plugin: dft.dll",
				"Loading plugin: lowshelffilter.dll",
				"Loading plugin: highshelffilter.dll",
				"Loading plugin: peakingbandfilter.dll",
				"Loading plugin: streams.dll",
				"Initializing...", "Precaching...", "Building font tables...",
				"Performing keymappings", "Running initialization scripts..."};
		
		SplashPanel() {
			// The image is looked up next to this class on the classpath. drawImage, with this
			// panel as observer, repaints once the image has loaded.
			splashimg = Toolkit.getDefaultToolkit().getImage(this.getClass().getResource("logo.jpg"));
			setPreferredSize(new Dimension(300,170));
			phase = 0;
		}
		
		public void paintComponent(Graphics g){
			super.paintComponent(g);

			g.drawImage(splashimg,0,0, this);
			
			g.setColor(new Color(255,255,255));
			g.setFont(new Font("Verdana", Font.BOLD, 12)); 
			
			// After all 29 steps, phase equals the array length, and this guard keeps it from
			// being used as an index.
			if (phase < phasestrings.length) {
				g.drawString(phasestrings[phase], 10,190);
			}
		}
		
		public void nextphase() {
			phase++;
			repaint();
		}
	}
	
	public void doSplash() {
		JFrame splashframe = new JFrame();
		SplashPanel splashpanel = new SplashPanel();
		splashframe.setPreferredSize(new Dimension(480,240));
		splashframe.setUndecorated(true);
		splashframe.getContentPane().add(splashpanel);
		splashframe.pack();
		splashframe.setLocationRelativeTo(null);
		splashframe.setVisible(true);
		
		try {
			// Paints once straight away so that phase 0 shows during the first sleep.
			splashpanel.paintComponent(splashpanel.getGraphics());
			Thread.sleep(1500);
			
			for (int i=0; i<DECOMPRESSIONS; i++) {
				splashpanel.nextphase();
				Thread.sleep(400);
			}
			for (int i=0; i<PLUGINS; i++) {
				splashpanel.nextphase();
				Thread.sleep(100);
			}
			for (int i=0; i<STATES; i++) {
				splashpanel.nextphase();
				Thread.sleep(600);
			}
		}
		catch (Exception e) {
			
		}
		
		// This is reached even if a sleep is interrupted.
		splashframe.dispose();
	}
}
