/*
 * Builds and runs the wave editor's main window. main creates a fixed-size JFrame around the
 * shared GUIPanel, attaches the menu bar from buildMenu, shows a splash screen, and on closing
 * offers IODialogs.Quit when GUIPanel.modified is set. Each menu item is driven by a small local
 * AbstractAction that forwards to panel, io or a static TransformationDialogs method. The items
 * live in static fields so that setMenuEnablings can later switch the edit and effect items on or
 * off as a group. modified and unmodified use a trailing "*" on the frame title to mark unsaved
 * changes, and ProjInfoAction strips that mark when it reads the project name back from the title.
 */
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class WaveEdit
{
  /**
   * Shown both in the window title and in the About item's label.
   */
  public final static String    version      = "1.00";
  /**
   * The single panel shared by the whole window: it is the frame's content and the target of the
   * edit and view actions. It is created when the class loads, before main runs.
   */
  final static GUIPanel  panel        = new GUIPanel();
  /**
   * Static initializers run in textual order, so panel must stay declared above this line for io
   * to be bound to the constructed panel.
   */
  final static IODialogs io           = new IODialogs(panel);
  /**
   * Assigned only in main. modified, unmodified and ProjInfoAction all read its title, so none of
   * them may run before main has created it.
   */
  public static       JFrame    frame;
  
  /**
   * Each field is null until buildMenu assigns it. setMenuEnablings dereferences a subset of them.
   */
  static JMenuItem  newitem,openitem,saveasitem,saveitem,
                    renderitem,quititem,renameitem,cutitem,copyitem,
                    pasteitem,deselectitem,amplifyitem,additem,sinewavitem,
                    sawtoothitem,pulseitem,noiseitem,BPitem,chebychevitem,HPitem,HSitem,
                    lowpassitem,LSitem,NFitem,PBitem,FTFilterItem,DFFilterItem,TimeStretchItem,
                    projinfoitem,infoitem,aboutitem;
  
  /**
   * Adds the "*" only when it is missing, so repeated calls never stack marks. For example,
   * "WaveEdit 1.00 - untitled project" becomes "WaveEdit 1.00 - untitled project*", and a second
   * call leaves it unchanged.
   */
  public static void modified()
  {
     String currentTitle = frame.getTitle();
     if (!currentTitle.endsWith("*"))
     {
        frame.setTitle(currentTitle + "*");
     }
  }
  
  /**
   * Removes exactly one trailing character, and only when that character is "*". A title without
   * the mark is left as it is.
   */
  public static void unmodified()
  {
     String currentTitle = frame.getTitle();
     if (currentTitle.endsWith("*"))
     {
        String newtitle = currentTitle.substring(0,currentTitle.length()-1);
        frame.setTitle(newtitle);
     }
  }
  
  public static void main(String[] args)
  {
     // This only affects frames created after the call, so it has to come before the JFrame is
     // constructed.
     JFrame.setDefaultLookAndFeelDecorated(true);
     // The " - " separator in this title is what ProjInfoAction searches for to recover the
     // project name.
     frame  = new JFrame("WaveEdit "+version+" - untitled project");
     frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
     frame.getContentPane().add(panel);
     // buildMenu fills the static item fields, so setMenuEnablings may only be called after this.
     // The menu bar is set before packing, so the frame makes room for it above the panel.
     frame.setJMenuBar(buildMenu());
     frame.pack();
     // Passing null centres the frame on the screen. This uses the size computed by pack, so it
     // has to follow pack.
     frame.setLocationRelativeTo(null);
     frame.setResizable(false);
     Splash splashscreen = new Splash();
     splashscreen.doSplash();
     
     // windowClosing runs before the EXIT_ON_CLOSE default operation. When there are unsaved
     // changes, the quit dialog is shown first, and System.exit(0) follows once Quit returns.
     WindowListener listener = new WindowAdapter()
     {
        public void windowClosing(WindowEvent w)
        {
         if (GUIPanel.modified)
         {
          // A new IODialogs is built here rather than reusing io, but it is bound to the same
          // panel.
          IODialogs d = new IODialogs(panel);
          d.Quit();
         }
         System.exit(0);
        }
     };
     
     frame.addWindowListener(listener);
     frame.setVisible(true);
     
  }
  
  /**
   * Creates every item and its action, disables the items that need a clip, and then assembles the
   * menus in display order. It assigns the static item fields as a side effect.
   */
  private static JMenuBar buildMenu()
  {
     // ----- MENU BAR -----
     JMenuBar menubar = new JMenuBar();
     
     // ----- TOP MENU ITEMS -----
     JMenu filemenu = new JMenu("File");
     // The mnemonic lets Alt plus the key open the menu. Effects uses T rather than its first
     // letter.
     filemenu.setMnemonic(KeyEvent.VK_F);
     JMenu editmenu = new JMenu("Edit");
     editmenu.setMnemonic(KeyEvent.VK_E);
     JMenu insertmenu = new JMenu("Insert");
     insertmenu.setMnemonic(KeyEvent.VK_I);
     JMenu filtermenu = new JMenu("Effects");
     filtermenu.setMnemonic(KeyEvent.VK_T);
     JMenu viewmenu = new JMenu("View");
     viewmenu.setMnemonic(KeyEvent.VK_V);
     
     // ----- MENU ITEMS -----
     class NewAction extends AbstractAction
     {
       /**
        * Sets only the item label, with no icon. Every action below uses the same constructor
        * pattern.
        */
       public NewAction(String text)
       {
         super(text, null);
       }
       public void actionPerformed(ActionEvent e)
       {
         io.NewProject();
       }
     }
     // The "(CTRL-N)" in the label is plain text; no accelerator is installed on the item here.
     newitem      = new JMenuItem(new NewAction("New project (CTRL-N)"));
     
     class OpenAction extends AbstractAction
     {
       public OpenAction(String text)
       {
         super(text, null);
       }
       public void actionPerformed(ActionEvent e)
       {
         io.ShowLoadDialog();
       }
     }
     openitem     = new JMenuItem(new OpenAction("Open project (CTRL-O)"));
     
     class SaveAction extends AbstractAction
     {
       public SaveAction(String text)
       {
         super(text, null);
       }
       public void actionPerformed(ActionEvent e)
       {
         // When saveProject reports false, the action falls back to the save dialog so the user
         // can choose where to save.
         boolean saved = panel.saveProject();
         if (!saved)
           io.ShowSaveDialog();
       }
     }
     saveitem     = new JMenuItem(new SaveAction("Save project (CTRL-S)"));
     
     class SaveAsAction extends AbstractAction
     {
       public SaveAsAction(String text)
       {
         super(text, null);
       }
       public void actionPerformed(ActionEvent e)
       {
         io.ShowSaveDialog();
       }
     }
     saveasitem   = new JMenuItem(new SaveAsAction("Save project as..."));
     
     class RenderAction extends AbstractAction
     {
       public RenderAction(String text)
       {
         super(text, null);
       }
       public void actionPerformed(ActionEvent e)
       {
         io.RenderToFile();
       }
     }
     renderitem   = new JMenuItem(new RenderAction("Render to file"));
     
     class QuitAction extends AbstractAction
     {
       public QuitAction(String text)
       {
         super(text, null);
       }
       public void actionPerformed(ActionEvent e)
       {
         io.Quit();
       }
     }
     quititem     = new JMenuItem(new QuitAction("Quit"));
     
     class RenameAction extends AbstractAction
     {
       public RenameAction(String text)
       {
         super(text, null);
       }
       public void actionPerformed(ActionEvent e)
       {
         panel.rename();
       }
     }
     renameitem     = new JMenuItem(new RenameAction("Rename clip"));
     
     class CutAction extends AbstractAction
     {
       public CutAction(String text)
       {
         super(text, null);
       }
       public void actionPerformed(ActionEvent e)
       {
         panel.cut();
       }
     }
     cutitem     = new JMenuItem(new CutAction("Cut (CTRL-X)"));
     
     class CopyAction extends AbstractAction
     {
       public CopyAction(String text)
       {
         super(text, null);
       }
       public void actionPerformed(ActionEvent e)
       {
         panel.copy();
       }
     }
     copyitem     = new JMenuItem(new CopyAction("Copy (CTRL-C)"));
     
     class PasteAction extends AbstractAction
     {
       public PasteAction(String text)
       {
         super(text, null);
       }
       public void actionPerformed(ActionEvent e)
       {
         panel.paste();
       }
     }
     pasteitem     = new JMenuItem(new PasteAction("Paste (CTRL-V)"));
     
     class DeselectAction extends AbstractAction
     {
       public DeselectAction(String text)
       {
         super(text, null);
       }
       public void actionPerformed(ActionEvent e)
       {
         panel.deselect();
       }
     }
     
     deselectitem     = new JMenuItem(new DeselectAction("Deselect (CTRL-D)"));
     
     class AmplifyAction extends AbstractAction
     {
       public AmplifyAction(String text)
       {
         super(text, null);
       }
       public void actionPerformed(ActionEvent e)
       {
         // Amplify opens a dialog, while the other edit items act on the panel directly.
         TransformationDialogs.showAmplifyDialog();
       }
     }
     amplifyitem     = new JMenuItem(new AmplifyAction("Amplify selection"));
     
     class AddAction extends AbstractAction
     {
       public AddAction(String text)
       {
         super(text, null);
       }
       public void actionPerformed(ActionEvent e)
       {
         panel.addWaveFile();
       }
     }
     additem     = new JMenuItem(new AddAction("Wave File (CTRL-I)"));
     
     class SineWaveAction extends AbstractAction
     {
       public SineWaveAction(String text)
       {
         super(text, null);
       }
       public void actionPerformed(ActionEvent e)
       {
         // The second argument picks the waveform.
         TransformationDialogs.showGenericWaveDialog("Insert sine wave", TransformationDialogs.SINE_WAVE);
       }
     }
     sinewavitem     = new JMenuItem(new SineWaveAction("Sine Wave"));
     
     class SawtoothWaveAction extends AbstractAction
     {
       public SawtoothWaveAction(String text)
       {
         super(text, null);
       }
       public void actionPerformed(ActionEvent e)
       {
         TransformationDialogs.showGenericWaveDialog("Insert sawtooth wave", TransformationDialogs.SAWTOOTH_WAVE);
       }
     }
     sawtoothitem     = new JMenuItem(new SawtoothWaveAction("Sawtooth Wave"));
     
     class PulseWaveAction extends AbstractAction
     {
       public PulseWaveAction(String text)
       {
         super(text, null);
       }
       public void actionPerformed(ActionEvent e)
       {
         // Pulse and noise have their own dialogs, unlike sine and sawtooth, which share the
         // generic wave dialog.
         TransformationDialogs.showPulseWaveDialog();
       }
     }
     pulseitem     = new JMenuItem(new PulseWaveAction("Pulse Wave"));
     
     class NoiseAction extends AbstractAction
     {
       public NoiseAction(String text)
       {
         super(text, null);
       }
       public void actionPerformed(ActionEvent e)
       {
         TransformationDialogs.showNoiseDialog();
       }
     }
     noiseitem     = new JMenuItem(new NoiseAction("Noise"));
     
     class ProjInfoAction extends AbstractAction
     {
       public ProjInfoAction(String text)
       {
         super(text, null);
       }
       public void actionPerformed(ActionEvent e)
       {
         String name = frame.getTitle();
         // indexOf finds the first " - ", and adding 3 skips the separator itself. For example,
         // "WaveEdit 1.00 - untitled project*" yields "untitled project*". If the separator were
         // absent, indexOf would return -1 and the name would start at index 2.
         int index   = name.indexOf(" - ")+3;
         name = name.substring(index,name.length());
         // Drops the unsaved-changes mark added by modified, so the dialog receives the bare name.
         if (name.endsWith("*"))
         {
           name = name.substring(0,name.length()-1);
         }
         panel.showprojectinfo(name);
       }
     }
     projinfoitem     = new JMenuItem(new ProjInfoAction("Project Info"));
     
     class InfoAction extends AbstractAction
     {
       public InfoAction(String text)
       {
         super(text, null);
       }
       public void actionPerformed(ActionEvent e)
       {
         panel.showinfo();
       }
     }
     infoitem     = new JMenuItem(new InfoAction("Wave Clip Info"));
     
     class AboutAction extends AbstractAction
     {
       public AboutAction(String text)
       {
         super(text, null);
       }
       public void actionPerformed(ActionEvent e)
       {
         panel.showAbout();
       }
     }
     aboutitem     = new JMenuItem(new AboutAction("About WaveEdit "+version));
     
     // These two submenus are nested inside the Effects menu further down, next to the Time
     // Stretch item.
     JMenu simplefilters = new JMenu("Simple filters");
     JMenu advancedfilters = new JMenu("Advanced filters");
     
     class BandpassFilterAction extends AbstractAction
     {
       public BandpassFilterAction(String text)
       {
         super(text, null);
       }
       public void actionPerformed(ActionEvent e)
       {
         TransformationDialogs.BandpassFilterDialog();
       }
     }
     BPitem     = new JMenuItem(new BandpassFilterAction("Bandpass"));
     
     class ChebychevFilterAction extends AbstractAction
     {
       public ChebychevFilterAction(String text)
       {
         super(text, null);
       }
       public void actionPerformed(ActionEvent e)
       {
         TransformationDialogs.showChebychevFilterDialog();
       }
     }
     chebychevitem     = new JMenuItem(new ChebychevFilterAction("Chebychev"));
     
     class HighpassFilterAction extends AbstractAction
     {
       public HighpassFilterAction(String text)
       {
         super(text, null);
       }
       public void actionPerformed(ActionEvent e)
       {
         TransformationDialogs.HighpassFilterDialog();
       }
     }
     HPitem     = new JMenuItem(new HighpassFilterAction("Highpass"));
     
     class HighShelfFilterAction extends AbstractAction
     {
       public HighShelfFilterAction(String text)
       {
         super(text, null);
       }
       public void actionPerformed(ActionEvent e)
       {
         TransformationDialogs.HighShelfFilterDialog();
       }
     }
     HSitem     = new JMenuItem(new HighShelfFilterAction("High Shelf"));
     
     class LowpassFilterAction extends AbstractAction
     {
       public LowpassFilterAction(String text)
       {
         super(text, null);
       }
       public void actionPerformed(ActionEvent e)
       {
         // The "Low pass" item opens AltLPFilterDialog.
         TransformationDialogs.AltLPFilterDialog();
       }
     }
     lowpassitem     = new JMenuItem(new LowpassFilterAction("Low pass"));
     
     class LowShelfFilterAction extends AbstractAction
     {
       public LowShelfFilterAction(String text)
       {
         super(text, null);
       }
       public void actionPerformed(ActionEvent e)
       {
         TransformationDialogs.LowShelfFilterDialog();
       }
     }
     LSitem     = new JMenuItem(new LowShelfFilterAction("Low Shelf"));
     
     class NotchFilterAction extends AbstractAction
     {
       public NotchFilterAction(String text)
       {
         super(text, null);
       }
       public void actionPerformed(ActionEvent e)
       {
         TransformationDialogs.NotchFilterDialog();
       }
     }
     NFitem     = new JMenuItem(new NotchFilterAction("Notch"));
     
     class PeakingBandFilterAction extends AbstractAction
     {
       public PeakingBandFilterAction(String text)
       {
         super(text, null);
       }
       public void actionPerformed(ActionEvent e)
       {
         TransformationDialogs.PeakingBandFilterDialog();
       }
     }
     PBitem     = new JMenuItem(new PeakingBandFilterAction("Peaking Band EQ"));
     
     class FourierFilterAction extends AbstractAction
     {
       public FourierFilterAction(String text)
       {
         super(text, null);
       }
       public void actionPerformed(ActionEvent e)
       {
         TransformationDialogs.showFourierFilterDialog();
       }
     }
     FTFilterItem     = new JMenuItem(new FourierFilterAction("Fourier Transformation Filter"));
     
     class DynamicFourierFilterAction extends AbstractAction
     {
       public DynamicFourierFilterAction(String text)
       {
         super(text, null);
       }
       public void actionPerformed(ActionEvent e)
       {
         TransformationDialogs.showDynamicFourierFilterDialog();
       }
     }
     DFFilterItem     = new JMenuItem(new DynamicFourierFilterAction("Dynamic Fourier Filter"));
     
     class TimeStretchAction extends AbstractAction
     {
       public TimeStretchAction(String text)
       {
         super(text, null);
       }
       public void actionPerformed(ActionEvent e)
       {
         TransformationDialogs.showTimeStretchDialog();
       }
     }
     TimeStretchItem = new JMenuItem(new TimeStretchAction("Time Stretch"));
     
     // ----- MENU ENABLINGS -----
     setMenuEnablings(false);
     
     // Render and paste are switched off here separately, because setMenuEnablings never touches
     // them. A later setMenuEnablings(true) therefore leaves both disabled until something enables
     // them directly.
     renderitem.setEnabled(false);
     pasteitem.setEnabled(false);
     
     // ----- ADD MENU ITEMS TO THEIR MENUES -----
     filemenu.add(newitem);
     filemenu.add(openitem);
     filemenu.add(saveitem);
     filemenu.add(saveasitem);
     filemenu.add(renderitem);
     filemenu.add(quititem);
     
     editmenu.add(renameitem);
     editmenu.add(cutitem);
     editmenu.add(copyitem);
     editmenu.add(pasteitem);
     editmenu.add(deselectitem);
     editmenu.add(amplifyitem);
     
     insertmenu.add(additem);
     insertmenu.add(sinewavitem);
     insertmenu.add(sawtoothitem);
     insertmenu.add(pulseitem);
     insertmenu.add(noiseitem);
     
     simplefilters.add(BPitem);
     simplefilters.add(chebychevitem);
     simplefilters.add(HPitem);
     simplefilters.add(HSitem);
     simplefilters.add(lowpassitem);
     simplefilters.add(LSitem);
     simplefilters.add(NFitem);
     simplefilters.add(PBitem);
     advancedfilters.add(FTFilterItem);
     advancedfilters.add(DFFilterItem);
     filtermenu.add(simplefilters);
     filtermenu.add(advancedfilters);
     filtermenu.add(TimeStretchItem);
     
     viewmenu.add(projinfoitem);
     viewmenu.add(infoitem);
     viewmenu.add(aboutitem);
     
     // Menus appear on the bar in the order they are added here.
     menubar.add(filemenu);
     menubar.add(editmenu);
     menubar.add(insertmenu);
     menubar.add(filtermenu);
     menubar.add(viewmenu);
     
     return menubar;
  }
  
  /**
   * Switches 17 items as a group: cut, copy, amplify, all eight simple filters, both Fourier
   * filters, time stretch, clip info, deselect and rename. New, open, save, save as, render, quit,
   * paste, the insert items, project info and about are never affected. It needs buildMenu to have
   * run first, otherwise the fields are still null.
   */
  public static void setMenuEnablings(boolean state)
  {
     // ----- TRUE IS ENABLE, FALSE IS DISABLE -----
     cutitem.setEnabled(state);
     copyitem.setEnabled(state);
     amplifyitem.setEnabled(state);
     BPitem.setEnabled(state);
     chebychevitem.setEnabled(state);
     HPitem.setEnabled(state);
     HSitem.setEnabled(state);
     lowpassitem.setEnabled(state);
     LSitem.setEnabled(state);
     NFitem.setEnabled(state);
     PBitem.setEnabled(state);
     FTFilterItem.setEnabled(state);
     DFFilterItem.setEnabled(state);
     TimeStretchItem.setEnabled(state);
     infoitem.setEnabled(state);
     deselectitem.setEnabled(state);
     renameitem.setEnabled(state);
  }
}
