import BriveVo.ErwinApp;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Hosts the applet ErwinApp in a frame, as an applet viewer would:
 * java -cp target/classes examples/ErwinAppHost.java
 */
public class ErwinAppHost {
  public static void main(String[] args) {
    ErwinApp applet = new ErwinApp();
    Frame frame = new Frame("ErwinApp");
    frame.setSize(600, 600);
    frame.add(applet);
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        System.exit(0);
      }
    });
    // init and start are called by hand here, as no applet viewer runs them, and both finish
    // before the frame is shown.
    applet.init();
    applet.start();
    frame.setVisible(true);
  }
}
