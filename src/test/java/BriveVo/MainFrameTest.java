/*
 * Starts the program through MainFrame.main and works each of its jobs through the same menus,
 * buttons and dialogs a user would. These jobs include defining potentials, adding, editing and
 * solving solutions, changing dimensions, printing, coloring, and saving and loading projects.
 * Results are checked in three ways: text read back from fields and dialogs, private state read by
 * reflection, and pixels counted in off-screen paints of the graph display. Each test closes every
 * window at its end, so the next one starts with only the new main frame.
 */
package BriveVo;

import static BriveVo.Gui.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The jobs of the program, through MainFrame as main starts it. */
public class MainFrameTest {

  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  MainFrame main;

  @Before public void start() {
    // a fresh program: the step and amplitude it starts with
    MainFrame.dx = 1.0E-4;
    MainFrame.yerror = 1.0E-4;
    MainFrame.main(new String[0]);
    // main is expected to show a MainFrame, and this picks the first one showing.
    main = (MainFrame) frame(MainFrame.class);
  }

  @After public void stop() {
    closeAll();
  }

  /**
   * Painting happens on the event thread into an RGB image the size of the component, so a
   * component of zero width or height cannot be painted here.
   */
  static BufferedImage paint(Component c) {
    return edt(() -> {
      BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
      c.paint(image.getGraphics());
      return image;
    });
  }

  /**
   * Counts pixels whose RGB equals the color exactly, so shaded or blended pixels do not count.
   */
  static int count(BufferedImage image, Color color) {
    int n = 0;
    for (int x = 0; x < image.getWidth(); x++)
      for (int y = 0; y < image.getHeight(); y++)
        if (image.getRGB(x, y) == color.getRGB()) n++;
    return n;
  }

  /**
   * Reads the graph's private display panel, the component the pixel tests paint and the print
   * test prints.
   */
  static Component display(ErwinFrame erwin) {
    return (Component) field(field(erwin, "graph"), "disp");
  }

  @Test public void startShowsTheMenus() {
    assertEquals(600, main.getWidth());
    List<String> menus = edt(() -> {
      List<String> names = new ArrayList<>();
      for (int i = 0; i < main.getJMenuBar().getMenuCount(); i++)
        names.add(main.getJMenuBar().getMenu(i).getText().trim());
      return names;
    });
    assertEquals(Arrays.asList("Define Problem", "Modify Details", "Project", "Help"), menus);
  }

  /**
   * Text that does not parse is ignored, so mass stays at the 2 entered first. A solve from 3
   * toward smaller energies then gives about 2.935 with that mass.
   */
  @Test public void massReachesNewSolutionsAndIgnoresText() {
    menu(main, "Define Problem", "mass");
    input("2");
    menu(main, "Define Problem", "mass");
    input("abc");
    assertEquals(2.0, MainFrame.mass, 0.0);
    ErwinFrame erwin = create(main, "Hooke's Spring", "1");
    newSolution(erwin, "3");
    assertEquals(2.935, solve(erwin, "Smaller"), 0.015);
  }

  @Test public void setupFieldThatDoesNotParseKeepsItsValue() {
    // The third setup field gets abc; the caption shows that field kept its starting well energy
    // of 10.
    ErwinFrame erwin = create(main, "Box", "10000", "10000", "abc", "1");
    assertEquals("Box Potential", erwin.getTitle());
    assertTrue(Arrays.asList(potential(erwin).getCaptions()).contains("Well Energy (kcal): 10.0"));
  }

  /**
   * Choosing Coulomb first shows a notice, sets mass to 0.000549 and, when created with the fields
   * untouched, gives a horizontal size of 20.
   */
  @Test public void coulombSetsElectronMassAndWiderBox() {
    menu(main, "Define Problem", "Potential(x)", "Coulomb");
    assertEquals("Mass Set to the mass of an Electron", press("OK"));
    assertEquals(0.000549, MainFrame.mass, 0.0);
    JInternalFrame setup = newest(main);
    click(button(setup, JButton.class, "Create"));
    assertEquals(20.0, potential(graphs(main).get(0)).getXSize(), 1e-9);
  }

  @Test public void dragDrawsTheCustomPotential() {
    menu(main, "Define Problem", "Potential(x)", "Custom");
    JInternalFrame setup = newest(main);
    JPanel drawing = edt(() -> {
      for (JPanel p : all(setup, JPanel.class))
        if (p.getClass().getSimpleName().equals("DrawingPanel")) return p;
      return null;
    });
    // A single synthetic drag at the middle of the drawing panel goes straight to its motion
    // listeners, and no real mouse is used.
    edt(() -> {
      MouseEvent drag = new MouseEvent(drawing, MouseEvent.MOUSE_DRAGGED, 0, 0,
          drawing.getWidth() / 2, drawing.getHeight() / 2, 0, false);
      for (java.awt.event.MouseMotionListener l : drawing.getMouseMotionListeners()) l.mouseDragged(drag);
      return null;
    });
    click(button(setup, JButton.class, "Create"));
    double[] v = potential(graphs(main).get(0)).getPotential();
    // Only the dragged point changes: the edge stays 0, and the middle sample must be within 10 of
    // 500.
    assertEquals(0.0, v[0], 0.0);
    assertEquals(500.0, v[v.length / 2], 10.0);
  }

  /**
   * Cancel and an entry that is not a number must both leave the solution list empty. Only the
   * final entry of 3 adds a row, and red pixels show that it is drawn.
   */
  @Test public void newSolutionAddsARowUnlessCancelledOrNotANumber() {
    ErwinFrame erwin = create(main, "Hooke's Spring");
    click(button(erwin, JButton.class, "New Solution"));
    press("Cancel");
    newSolution(erwin, "abc");
    assertEquals(0, energies(erwin).size());
    newSolution(erwin, "3");
    assertEquals(3.0, energy(erwin, 0), 0.0);
    assertTrue(count(paint(display(erwin)), Color.red) > 0);
  }

  @Test public void solutionRowRedrawsHidesAndDeletes() {
    ErwinFrame erwin = create(main, "Hooke's Spring");
    newSolution(erwin, "3");
    Component disp = display(erwin);
    BufferedImage before = paint(disp);
    // postActionEvent fires the field's action as Enter would, so the new energy of 7 must change
    // the painted display.
    edt(() -> { energies(erwin).get(0).setText("7"); energies(erwin).get(0).postActionEvent(); return null; });
    assertFalse(Arrays.equals(pixels(before), pixels(paint(disp))));
    // Turning off Disp Psi removes every red pixel; turning on Prob brings red back, and Delete
    // removes both the row and the red.
    click(button(erwin, JCheckBox.class, "Disp Psi"));
    assertEquals(0, count(paint(disp), Color.red));
    click(button(erwin, JCheckBox.class, "Prob"));
    assertTrue(count(paint(disp), Color.red) > 0);
    click(button(erwin, JButton.class, "Delete"));
    assertEquals(0, energies(erwin).size());
    assertEquals(0, count(paint(disp), Color.red));
  }

  /**
   * Packs the whole image row by row into one int array, so two paints can be compared with
   * Arrays.equals.
   */
  static int[] pixels(BufferedImage image) {
    return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
  }

  /**
   * Each window solves independently: the spring goes from 3 to about 4.15, and the box goes from
   * 10.1 to about 10.47.
   */
  @Test public void solveFindsTheNextEnergy() {
    ErwinFrame spring = create(main, "Hooke's Spring", "1");
    newSolution(spring, "3");
    assertEquals(4.15, solve(spring, "Greater"), 0.01);
    ErwinFrame box = create(main, "Box");
    newSolution(box, "10.1");
    assertEquals(10.47, solve(box, "Greater"), 0.03);
  }

  @Test public void editGivesSolutionsTheNewPotential() {
    ErwinFrame erwin = create(main, "Hooke's Spring", "1");
    newSolution(erwin, "3");
    menu(erwin, "Plot", "Edit", "Hooke's Spring");
    // The editor opened by Plot > Edit is the newest internal frame on the desktop.
    JInternalFrame editor = newest(main);
    edt(() -> { all(editor, JTextField.class).get(0).setText("4"); return null; });
    click(button(editor, JButton.class, "Update Potential"));
    assertTrue(edt(erwin::isVisible));
    assertEquals(4.0, potential(erwin).getValue(0), 0.0);
    // With the potential's first value now 4, the next energy is about 8.30, twice the 4.15 found
    // with 1.
    assertEquals(8.30, solve(erwin, "Greater"), 0.02);

    menu(erwin, "Plot", "Edit", "Custom");
    JInternalFrame custom = newest(main);
    edt(() -> { all(custom, JTextField.class).get(0).setText("50"); return null; });
    click(button(custom, JButton.class, "Update Potential"));
    assertEquals("Custom Potential", potential(erwin).getType());
    // The Custom editor's first field becomes the graph's Emax, read here through reflection.
    assertEquals(50.0, (Double) field(field(erwin, "graph"), "Emax"), 0.0);
  }

  /**
   * Here the graph window already exists when dx changes, and the solve still lands near 4.15.
   */
  @Test public void stepSizeReachesOpenGraphWindows() {
    ErwinFrame erwin = create(main, "Hooke's Spring", "1");
    newSolution(erwin, "3");
    menu(main, "Modify Details", "Step Size (adjusts dx)");
    input("0.0002");
    assertEquals(4.15, solve(erwin, "Greater"), 0.01);
  }

  @Test public void helpShowsAboutAndTutorial() {
    menu(main, "Help", "About");
    assertTrue(press("OK").contains("Interactive 1D Quantum Mechanics Simulation"));
    menu(main, "Help", "Tutorial");
    assertTrue(press("OK").contains("New Solution"));
  }

  /**
   * The test does not depend on a printer being present. After the dialog is dismissed, the
   * display must still sit in its parent, so printing does not detach it from the window.
   */
  @Test public void printDrawsTheGraphOnOnePage() throws Exception {
    ErwinFrame erwin = create(main, "Hooke's Spring");
    menu(erwin, "Plot", "Print");
    JDialog d = dialog();
    // the print dialog, or the notice that there is no printer
    press(edt(() -> all(d, JButton.class).stream().anyMatch(b -> "Cancel".equals(b.getText())))
        ? "Cancel" : "OK");
    assertTrue(edt(() -> display(erwin).getParent() != null));

    // PrintUtilities is then driven directly, printing onto a white image the size of the default
    // page.
    PrintUtilities printer = new PrintUtilities(display(erwin));
    PageFormat page = new PageFormat();
    BufferedImage image = new BufferedImage((int) page.getWidth(), (int) page.getHeight(), BufferedImage.TYPE_INT_RGB);
    java.awt.Graphics g = image.getGraphics();
    g.setColor(Color.white);
    g.fillRect(0, 0, image.getWidth(), image.getHeight());
    assertEquals(Printable.PAGE_EXISTS, (int) edt(() -> printer.print(g, page, 0)));
    // Some pixel must no longer be white, showing the display was drawn. Page index 1 must give
    // NO_SUCH_PAGE, because everything fits on page 0.
    assertTrue(count(image, Color.white) < image.getWidth() * image.getHeight());
    assertEquals(Printable.NO_SUCH_PAGE, printer.print(g, page, 1));
  }

  @Test public void viewFillColorPaintsThePotential() {
    ErwinFrame erwin = create(main, "Hooke's Spring");
    menu(erwin, "View", "Potential Fill Color");
    JDialog d = dialog();
    edt(() -> { all(d, JColorChooser.class).get(0).setColor(Color.blue); return null; });
    press("OK");
    // More than 1000 blue pixels shows the chosen color fills an area rather than a line.
    assertTrue(count(paint(display(erwin)), Color.blue) > 1000);
  }

  @Test public void dimensionsKeepAnOrderedWindowAndAValidWidth() {
    ErwinFrame erwin = create(main, "Hooke's Spring");
    Object graph = field(erwin, "graph");
    double emin = (Double) field(graph, "Emin");
    // A Max below Emin is rejected, so Emax stays above Emin, while 100 is taken as entered.
    menu(erwin, "Dimensions", "Energy", "Max");
    input(Double.toString(emin - 1));
    assertTrue((Double) field(graph, "Emax") > emin);
    menu(erwin, "Dimensions", "Energy", "Max");
    input("100");
    assertEquals(100.0, (Double) field(graph, "Emax"), 0.0);
    menu(erwin, "Dimensions", "Distance");
    input("abc");
    // Distance input that does not parse produces this notice; a valid 5 becomes the potential's
    // horizontal size.
    assertEquals("Enter valid double for Horizontal Dimension", press("OK"));
    menu(erwin, "Dimensions", "Distance");
    input("5");
    assertEquals(5.0, potential(erwin).getXSize(), 0.0);
  }

  /**
   * Two solutions are saved, Clear All empties the desktop, and Load brings back one window with
   * both energies in order. The loaded window must still solve and edit like a new one.
   */
  @Test public void projectSavesClearsAndLoads() throws Exception {
    ErwinFrame erwin = create(main, "Hooke's Spring");
    newSolution(erwin, "3");
    newSolution(erwin, "7");
    File file = tmp.newFile("project");
    menu(main, "Project", "Save");
    choose(file);
    menu(main, "Project", "Clear All");
    assertEquals(0, graphs(main).size());
    menu(main, "Project", "Load");
    choose(file);
    assertEquals(1, graphs(main).size());
    ErwinFrame loaded = graphs(main).get(0);
    assertEquals(3.0, energy(loaded, 0), 0.0);
    assertEquals(7.0, energy(loaded, 1), 0.0);
    assertEquals(4.15, solve(loaded, "Greater"), 0.01);
    menu(loaded, "Plot", "Edit", "Hooke's Spring");
    JInternalFrame editor = newest(main);
    // While its potential is being edited, the loaded graph window is hidden; Update Potential
    // shows it again with the new value.
    assertTrue(edt(() -> editor.isShowing() && !loaded.isVisible()));
    edt(() -> { all(editor, JTextField.class).get(0).setText("4"); return null; });
    click(button(editor, JButton.class, "Update Potential"));
    assertTrue(edt(loaded::isShowing));
    assertEquals(4.0, potential(loaded).getValue(0), 0.0);

    // A file holding plain text instead of a project makes Load show this error.
    File junk = tmp.newFile("junk");
    try (FileOutputStream out = new FileOutputStream(junk)) { out.write("no project".getBytes()); }
    menu(main, "Project", "Load");
    choose(junk);
    assertEquals("Error Reading File", press("OK"));
  }
}
