/*
 * Lets a test thread work the Swing windows as a user would: find components by type and text,
 * click them, and answer the modal dialogs that clicks open. Every read or change of a component
 * goes through edt, so it runs on the event thread. A click is posted rather than waited on, and
 * dialog then polls until some dialog shows, so a modal dialog never blocks the test. The higher
 * helpers, such as create, newSolution and solve, chain these steps in the order the program's
 * windows expect.
 */
package BriveVo;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import LanvaRel.Potential;

/** Drives the real windows from a test: menus, buttons and the modal dialogs they open. */
class Gui {

  /**
   * Runs c on the event thread and hands back its result. Any checked exception from c comes back
   * wrapped in a RuntimeException.
   */
  static <T> T edt(Callable<T> c) {
    AtomicReference<T> result = new AtomicReference<>();
    // invokeAndWait cannot be called from the event thread itself, so a call made there runs c
    // directly.
    if (SwingUtilities.isEventDispatchThread()) {
      try { return c.call(); } catch (Exception e) { throw new RuntimeException(e); }
    }
    try {
      SwingUtilities.invokeAndWait(() -> {
        try { result.set(c.call()); } catch (Exception e) { throw new RuntimeException(e); }
      });
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
    return result.get();
  }

  /**
   * Waits for one empty task to pass through the event queue, so every event posted before it has
   * been handled.
   */
  static void idle() {
    edt(() -> null);
  }

  /**
   * Collects root and all its descendants of the given type, depth first. A JMenu keeps its items
   * in its popup rather than as children, so its menu components are walked instead.
   */
  static <T> List<T> all(Component root, Class<T> type) {
    List<T> found = new ArrayList<>();
    if (type.isInstance(root)) found.add(type.cast(root));
    Component[] children = root instanceof JMenu ? ((JMenu) root).getMenuComponents()
        : root instanceof Container ? ((Container) root).getComponents() : new Component[0];
    for (Component child : children) found.addAll(all(child, type));
    return found;
  }

  /**
   * Texts are trimmed before the compare, so padded labels still match. The first match in
   * depth-first order wins.
   */
  static <T extends AbstractButton> T button(Component root, Class<T> type, String text) {
    return edt(() -> {
      for (T b : all(root, type))
        if (text.equals(b.getText().trim())) return b;
      throw new AssertionError("no " + text);
    });
  }

  /** The menu item at the end of a path of menu texts, from any menu bar under root. */
  static JMenuItem item(Component root, String... path) {
    // Each menu bar is tried in turn. Each name in the path is looked up among all items below the
    // last match, excluding that match itself, because all() includes the root.
    return edt(() -> {
      for (JMenuBar bar : all(root, JMenuBar.class)) {
        Component at = bar;
        for (String name : path) {
          Component next = null;
          for (JMenuItem i : all(at, JMenuItem.class))
            if (i != at && i.getText().trim().equals(name)) { next = i; break; }
          at = next;
          if (at == null) break;
        }
        if (at != null) return (JMenuItem) at;
      }
      throw new AssertionError("no menu " + String.join(" > ", path));
    });
  }

  /** Clicks without waiting for a modal dialog the click may open. */
  static void click(AbstractButton b) {
    // doClick is posted and not waited on, because a click that opens a modal dialog would not
    // return until the dialog closes. idle still returns, since a modal dialog keeps the event
    // queue running.
    SwingUtilities.invokeLater(b::doClick);
    idle();
  }

  static void menu(Component root, String... path) {
    click(item(root, path));
  }

  /**
   * Polls 200 times at 50 ms, about 10 s in all, and returns the first showing JDialog in
   * Window.getWindows() order.
   */
  static JDialog dialog() {
    for (int i = 0; i < 200; i++) {
      JDialog d = edt(() -> {
        for (Window w : Window.getWindows())
          if (w instanceof JDialog && w.isShowing()) return (JDialog) w;
        return null;
      });
      if (d != null) return d;
      sleep(50);
    }
    throw new AssertionError("no dialog");
  }

  static void closed(JDialog d) {
    // Waits up to about 10 s for the dialog to hide, then lets the events queued by the close run.
    for (int i = 0; i < 200 && edt(d::isShowing); i++) sleep(50);
    idle();
  }

  /** Presses a button of the dialog now showing and returns the dialog's message. */
  static String press(String text) {
    JDialog d = dialog();
    // The message is read before the click closes the dialog. It is null when the dialog holds no
    // JOptionPane, as with the file and color choosers.
    String message = edt(() -> {
      List<JOptionPane> panes = all(d, JOptionPane.class);
      return panes.isEmpty() ? null : String.valueOf(panes.get(0).getMessage());
    });
    AbstractButton b = button(d, AbstractButton.class, text);
    edt(() -> { b.doClick(); return null; });
    closed(d);
    return message;
  }

  /** Types into the input dialog now showing and presses OK. */
  static void input(String text) {
    JDialog d = dialog();
    // Only the first text field of the dialog is filled.
    edt(() -> { all(d, JTextField.class).get(0).setText(text); return null; });
    press("OK");
  }

  /** Answers the file chooser now showing with a file. */
  static void choose(java.io.File file) {
    JDialog d = dialog();
    edt(() -> {
      JFileChooser chooser = all(d, JFileChooser.class).get(0);
      chooser.setSelectedFile(file);
      // approveSelection ends the chooser as if the user confirmed it, which closes its dialog.
      chooser.approveSelection();
      return null;
    });
    closed(d);
  }

  static JDesktopPane desktop(Component root) {
    return edt(() -> all(root, JDesktopPane.class).get(0));
  }

  /** The frame added last to the desktop under root: the newest stands first. */
  static JInternalFrame newest(Component root) {
    return edt(() -> desktop(root).getAllFrames()[0]);
  }

  static List<ErwinFrame> graphs(Component root) {
    return edt(() -> {
      List<ErwinFrame> found = new ArrayList<>();
      for (JInternalFrame f : desktop(root).getAllFrames())
        if (f instanceof ErwinFrame) found.add((ErwinFrame) f);
      return found;
    });
  }

  /** Define Problem > Potential(x) > menu, the setup fields typed in, then Create. */
  static ErwinFrame create(Component root, String menu, String... values) {
    // The graph windows are listed before the click and again after it, so the new window is found
    // by difference and not by position.
    List<ErwinFrame> before = graphs(root);
    menu(root, "Define Problem", "Potential(x)", menu);
    JInternalFrame setup = newest(root);
    edt(() -> {
      List<JTextField> fields = all(setup, JTextField.class);
      // values fill the setup fields in order; with fewer values than fields, the remaining fields
      // keep what they show.
      for (int i = 0; i < values.length; i++) fields.get(i).setText(values[i]);
      return null;
    });
    click(button(setup, JButton.class, "Create"));
    List<ErwinFrame> now = graphs(root);
    now.removeAll(before);
    // The Create click must add exactly one graph window.
    if (now.size() != 1) throw new AssertionError("Create made " + now.size() + " windows");
    return now.get(0);
  }

  static Potential potential(ErwinFrame erwin) {
    return (Potential) field(field(erwin, "graph"), "potential");
  }

  static void newSolution(ErwinFrame erwin, String energy) {
    click(button(erwin, JButton.class, "New Solution"));
    input(energy);
  }

  /** The Energy field of each solution row; each row has an Energy and a Mass field. */
  static List<JTextField> energies(ErwinFrame erwin) {
    return edt(() -> {
      List<JTextField> found = new ArrayList<>();
      List<JTextField> fields = all(erwin, JTextField.class);
      // Rows are assumed to give their Energy field first and their Mass field second in
      // depth-first order, so every even index is an Energy field. For example, two rows give
      // fields 0 to 3 and return fields 0 and 2.
      for (int i = 0; i < fields.size(); i += 2) found.add(fields.get(i));
      return found;
    });
  }

  static double energy(ErwinFrame erwin, int row) {
    return Double.parseDouble(edt(() -> energies(erwin).get(row).getText()));
  }

  /**
   * Solve opens a dialog that asks for a direction; the button named by direction answers it, and
   * the result is read from the first row's Energy field.
   */
  static double solve(ErwinFrame erwin, String direction) {
    click(button(erwin, JButton.class, "Solve"));
    press(direction);
    return energy(erwin, 0);
  }

  static Object field(Object o, String name) {
    try {
      // Walks up from the runtime class, so private fields declared in superclasses are found too;
      // the first class declaring the name wins.
      for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
        for (Field f : c.getDeclaredFields())
          if (f.getName().equals(name)) { f.setAccessible(true); return f.get(o); }
    } catch (IllegalAccessException e) {
      throw new RuntimeException(e);
    }
    throw new AssertionError("no field " + name);
  }

  static void closeAll() {
    edt(() -> {
      // Every window still known to AWT is disposed, so dialogs left open by a failed test do not
      // leak into the next one.
      for (Window w : Window.getWindows()) w.dispose();
      return null;
    });
  }

  static Frame frame(Class<? extends Frame> type) {
    return edt(() -> {
      for (Frame f : Frame.getFrames())
        if (type.isInstance(f) && f.isShowing()) return f;
      throw new AssertionError("no " + type.getSimpleName());
    });
  }

  static void sleep(long ms) {
    try { Thread.sleep(ms); } catch (InterruptedException e) { throw new RuntimeException(e); }
  }
}
