import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class LoadScreen{
	JFrame splashframe;

	private class SplashPanel extends JPanel{
		String message;

		SplashPanel(String message){
			setPreferredSize(new Dimension(300,100));
			this.message = message;
		}

		/**
		 * Draws the message in black at a fixed spot inside the 300 by 100 panel.
		 */
		public void paintComponent(Graphics g){
			super.paintComponent(g);

			g.setColor(Color.BLACK);
			g.drawString(message,50,27);
		}
	}

	/**
	 * Shows a borderless frame centred on the screen. It then calls paintComponent directly so the
	 * text is drawn right away, without waiting for a queued repaint.
	 */
	public void showLoadScreen(String message){
		splashframe = new JFrame();
		SplashPanel splashpanel = new SplashPanel(message);
		splashframe.setPreferredSize(new Dimension(300,100));
		splashframe.setUndecorated(true);
		splashframe.getContentPane().add(splashpanel);
		splashframe.pack();
		splashframe.setLocationRelativeTo(null);
		splashframe.setVisible(true);
		splashpanel.paintComponent(splashpanel.getGraphics());
	}
	/**
	 * Only hides the frame; the same frame stays referenced until the next show creates a new one.
	 */
	public void hideLoadScreen(){
		if(splashframe != null){
			splashframe.setVisible(false);
		}
	}
}
