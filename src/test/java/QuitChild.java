import java.io.File;

import javax.swing.SwingUtilities;

/**
 * Run in a child JVM by FileJobsTest: starts WaveEdit, saves a project, changes it and quits from
 * the File menu, answering Yes to the save prompt. The program itself ends the JVM.
 */
public class QuitChild {
    public static void main(String[] args) throws Exception {
        WaveEdit.main(new String[0]);
        File file = new File(args[0]);
        SwingUtilities.invokeAndWait(() -> {
            GUIPanel.wavmanager.addSineWave(441, 0.5, 50, 22050, 2);
            WaveEdit.panel.saveProject(file);
            GUIPanel.wavmanager.addNoise(0.5, 50, 22050, 1);
            GUIPanel.modified = true;
        });
        WaveEditTestSupport.click(WaveEdit.quititem);
        WaveEditTestSupport.answer("Project modified", "Yes");
        Thread.sleep(30000);
        System.exit(3); // reached only when Quit did not end the program
    }
}
