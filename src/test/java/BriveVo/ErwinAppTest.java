/*
 * Runs the program as an applet inside a Frame, the same way the example host does, and drives it
 * through its real menus and dialogs. The tests check that the step size and amplitude set from
 * menus reach MainFrame's statics and new graph windows, that a cut-short project file loads and
 * returns, and that the help dialogs show their texts. Each test starts from freshly set statics
 * and ends by disposing every window.
 */
package BriveVo;

import static BriveVo.Gui.*;
import static org.junit.Assert.*;

import java.awt.Frame;
import java.io.File;
import java.io.RandomAccessFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The applet, hosted as examples/ErwinAppHost hosts it: in a Frame, after init() and start(). */
public class ErwinAppTest {

  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  ErwinApp app;

  /**
   * MainFrame.dx, yerror and mass are static, so a value typed in one test would carry into the
   * next without these resets.
   */
  @Before public void host() {
    MainFrame.dx = 1.0E-4;
    MainFrame.yerror = 1.0E-4;
    MainFrame.mass = 1.0;
    app = new ErwinApp();
    Frame frame = new Frame("ErwinApp");
    frame.setSize(600, 600);
    frame.add(app);
    app.init();
    app.start();
    frame.setVisible(true);
  }

  @After public void stop() {
    closeAll();
  }

  /**
   * The step is changed before the graph window exists, so the solve shows that new windows pick
   * up the new dx and still land near 4.15 from a start of 3.
   */
  @Test public void stepSizeReachesTheSolutions() {
    menu(app, "Modify Details", "Step Size (adjusts dx)");
    input("0.0002");
    ErwinFrame erwin = create(app, "Hooke's Spring", "1");
    newSolution(erwin, "3");
    assertEquals(4.15, solve(erwin, "Greater"), 0.01);
  }

  @Test public void initialAmplitudeSetsTheProgramsAmplitude() {
    menu(app, "Modify Details", "Initial Amplitude (adjusts y error)");
    input("0.003");
    assertEquals(0.003, MainFrame.yerror, 0.0);
  }

  /**
   * Halving the length keeps the start of the saved project but cuts it partway through; the 60 s
   * timeout fails the test if Load blocks instead of returning.
   */
  @Test(timeout = 60000) public void truncatedProjectFileLoadReturns() throws Exception {
    create(app, "Hooke's Spring");
    File file = tmp.newFile("project");
    menu(app, "Project", "Save");
    choose(file);
    try (RandomAccessFile f = new RandomAccessFile(file, "rw")) { f.setLength(f.length() / 2); }
    menu(app, "Project", "Load");
    choose(file);
    // The Hooke's spring window made before saving is gone afterwards, so a load clears the
    // desktop even when the file then cannot be read.
    assertEquals(0, graphs(app).size());
  }

  @Test public void helpShowsAboutAndTutorial() {
    menu(app, "Help", "About");
    assertTrue(press("OK").contains("Interactive 1D Quantum Mechanics Simulation"));
    menu(app, "Help", "Tutorial");
    assertEquals(MainFrame.TUTORIAL, press("OK"));
  }
}
