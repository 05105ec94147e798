/*
 * Shows a small window with a percentage label and a blue bar, which a caller updates through
 * setProgress and hides through close. The user cannot close it from the title bar.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ProgressScreen {
    private JFrame frame;
    
    private double progress = 0.0;
    
    private JLabel progressLabel;
    
    public ProgressScreen(String s) {
        frame = new JFrame(s);
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
 
        progressLabel = new JLabel(" 0 %");
        
        ProgressPanel panel = new ProgressPanel();
        panel.setPreferredSize(new Dimension(480, 30));

        panel.setLayout( new GridLayout( 1, 2 ) );
        
        panel.add( progressLabel );

        frame.setContentPane(panel);
        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setResizable(false);

        frame.show();
    }
    
    public void close() {
    	frame.setVisible(false);
    }

    public void setProgress(double progress) {
        // Kept so that paintComponent can size the bar on the repaint below.
        this.progress = progress;
        
        // The label truncates, so 99.9 shows as 99 %.
        progressLabel.setText(" " + (int)progress + " %");
        
        frame.repaint();
    }

    private class ProgressPanel extends JPanel {
        public ProgressPanel() {
        }

        public void paintComponent(Graphics g) {
            super.paintComponent(g);
        
            int startx = 40;
            int starty = 3;
            int endy = 27;
            
            g.setColor(Color.BLUE);
            // Progress is a percentage: 100 gives a 436 px bar from x 40 to 476, just inside the
            // 480 px panel.
            g.fillRect(startx, starty, (int)(progress*4.36), endy - starty);
        }
    }
}
