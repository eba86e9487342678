/*
 * Runs an applet whose desktop pane hosts one editor frame for a preset potential, one for a
 * custom potential, and any number of ErwinFrame windows built from them. Menu items and the two
 * "Create" buttons all report to actionPerformed, which dispatches on the action-command string.
 * The step size, starting amplitude and mass live as static fields on MainFrame, so every frame
 * reads the same values. Save writes dx, yerror, a frame count and then each ErwinFrame, and Load
 * reads them back in that order.
 */
package BriveVo;

import LanvaRel.BoxPotential;
import LanvaRel.ConstantPotential;
import LanvaRel.CustomFrame;
import LanvaRel.CustomPotential;
import LanvaRel.DoubleMinimumPotential;
import LanvaRel.ExpPotential;
import LanvaRel.HarmonicPotential;
import LanvaRel.InversePotential;
import LanvaRel.MorsePotential;
import LanvaRel.Potential;
import LanvaRel.PotentialFrame;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class ErwinApp extends Applet implements ActionListener {
    public static double yerror = .0001;
    public static double dx = .0001;
    private JDesktopPane desktop;
    private JMenuBar menubar;
    private JButton potentialButton, customButton;
    private PotentialFrame potentialFrame;
    private CustomFrame customFrame;
    private double default_xsize = 2.5;

    /**
     * The menu bar is built before anything else because initJMenuBar creates the desktop that
     * every later action adds to. The buttons must also exist before any editor frame is created,
     * since each frame is handed one of them.
     */
    public void init() {
	initJMenuBar();
	initButton();
	setAppearance();
    }
    
    //Set size of applet and show it.
    private void setAppearance() {
	setSize(600,600);	
	setVisible(true);
    }
    
    //Create a new Erwin Frame.
    private void createErwin(Potential potential) {
	// The new frame gets the desktop as well as the potential, and it is raised and focused so it
	// appears above any open editor.
	ErwinFrame erwinframe = new ErwinFrame(potential, desktop);
	desktop.add(erwinframe);
	erwinframe.toFront();
	erwinframe.requestFocus();
    }
    
    //Change dx of all various ErwinFrames.
    private void updateDX() {
	// Only ErwinFrames take the new step; the editor frames fail the cast, and that exception is
	// swallowed so the loop moves on.
	JInternalFrame []frame = desktop.getAllFrames();
	for(int i=0; i<frame.length;i++) {
	    try {
		ErwinFrame erwin = (ErwinFrame)frame[i];
		erwin.setDX(MainFrame.dx);
	    } catch (Exception e) {
	    }
	}
    }

    //Clear all currently open dialogs, prepare for new project.
    private void newProject() {
	// removeAll also drops any open editor frames. setDefaults restores dx and yerror but leaves
	// mass unchanged, and paintAll redraws the emptied desktop.
	desktop.removeAll();
	setDefaults();
	paintAll(getGraphics());
    }
    
    //Save dialogs currently in desktop.
    private void saveProject() {
	JFileChooser fileChooser = new JFileChooser();
	fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
	int result = fileChooser.showSaveDialog(this);

	// Only an explicit cancel returns here; any other result falls through, and the null check
	// below handles a missing selection.
	if(result == JFileChooser.CANCEL_OPTION)
	    return;

	File fileName = fileChooser.getSelectedFile();

	if((fileName == null) || (fileName.getName().equals(""))) {
	    JOptionPane.showMessageDialog(this, "File Name is Empty",
					  "File Name is Empty",
					  JOptionPane.ERROR_MESSAGE);
	}
	else {
	    // Both streams are closed by try-with-resources, even when a write fails.
	    try(FileOutputStream stream = new FileOutputStream(fileName);
		ObjectOutputStream output = 
		    new ObjectOutputStream(stream)) {
		
		// File layout: dx, then yerror, then an int count, then that many ErwinFrame objects.
		// openProject reads the fields in exactly this order, and mass is not stored.
		output.writeDouble(MainFrame.dx);
		output.writeDouble(MainFrame.yerror);
		JInternalFrame []frame = desktop.getAllFrames();
		// The count has to be written before the objects, so a first pass counts them. For
		// example, two ErwinFrames plus an open PotentialFrame give 2, and only those two are
		// written.
		int nerwin = 0;
		for(int i=0; i<frame.length; i++) {
		    try {
			ErwinFrame erwinframe = (ErwinFrame)frame[i];
			nerwin++;
		    } catch (Exception e) {

		    }
		}
		output.writeInt(nerwin);

		for(int i=0; i<frame.length; i++) {
		    try {
			ErwinFrame erwinframe = (ErwinFrame)frame[i];
			// A serialization IOException is not caught here; it escapes to the outer handler,
			// which shows the error dialog.
			output.writeObject(erwinframe);
		    } catch (ClassCastException e) {
		    }
		}
	    } catch (IOException ioException) {
		JOptionPane.showMessageDialog(this, "File Error " + 
					      ioException.toString(),
					      "File Error",
					      JOptionPane.ERROR_MESSAGE);
	    }

	    return;
	}
    }
    
    //Open ErwinFrames from file.
    private void openProject() {
	JFileChooser fileChooser = new JFileChooser();
	fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
	int result = fileChooser.showOpenDialog(this);

	if(result == JFileChooser.CANCEL_OPTION)
	    return;

	File fileName = fileChooser.getSelectedFile();

	if((fileName == null) || (fileName.getName().equals("")))
	    JOptionPane.showMessageDialog(this, "Empty File Name Selected",
					  "Error Opening File",
					  JOptionPane.ERROR_MESSAGE);
	else {
	    try (FileInputStream stream = new FileInputStream(fileName);
		 ObjectInputStream input =
		    new ObjectInputStream(stream)) {
		
		// These reads must match the write order in saveProject.
		MainFrame.dx = input.readDouble();
		MainFrame.yerror = input.readDouble();

		// The desktop is cleared only after both doubles have been read, so a file that fails on
		// its header leaves the current frames in place.
		desktop.removeAll();

		int nerwin = input.readInt();
		int nloaded = 0;
		// Each of the nerwin reads counts as done even when it throws. A frame that cannot be read
		// or cast is skipped, and the loop still stops after nerwin attempts.
		while(nerwin > nloaded) {
		    try {
			ErwinFrame erwin = (ErwinFrame)input.readObject();
			desktop.add(erwin);
		    } catch (Exception e) {
		    }
		    nloaded++;
		}
	    }
	    catch (IOException ioException) {
		JOptionPane.showMessageDialog(this,
					      "Error Reading File",
					      "Error Reading File",
					      JOptionPane.ERROR_MESSAGE);
	    }

	    return;
	}
    }
    
    //Set default values for (some) newly created problems.
    private void setDefaults() {
	MainFrame.dx = .0001;
	MainFrame.yerror = .0001;
    }
    
    private void initButton() {
	// The two buttons share the label "Create" but carry different commands. The editor frames
	// display them, and a click comes back to actionPerformed as "potentialButton" or
	// "customButton".
	potentialButton = new JButton("Create");
	potentialButton.setActionCommand("potentialButton");
	potentialButton.addActionListener(this);

	customButton = new JButton("Create");
	customButton.setActionCommand("customButton");
	customButton.addActionListener(this);
    }
    
    //Initialize desktop and JMenuBar.
    private void initJMenuBar() {
	// An Applet has no setJMenuBar, so the menu bar is added as an ordinary component in the NORTH
	// slot. The desktop fills the CENTER slot.
	setLayout(new BorderLayout(1,1));

	desktop = new JDesktopPane();
	add(desktop, BorderLayout.CENTER);

	menubar = new JMenuBar();

	JMenu filemenu = new JMenu("Project");
	filemenu.setMnemonic('j');

	JMenuItem filenew = new JMenuItem("Clear All");
	JMenuItem fileopen = new JMenuItem("Load");
	JMenuItem filesave = new JMenuItem("Save");

	filenew.setMnemonic('n');
	fileopen.setMnemonic('o');
	filesave.setMnemonic('s');

	filenew.setToolTipText("Create a new project.");
	fileopen.setToolTipText("Open an existing project.");
	filesave.setToolTipText("Save project.");
	
	filenew.setActionCommand("New");
	fileopen.setActionCommand("Open");
	filesave.setActionCommand("Save");
	
	filenew.addActionListener(this);
	fileopen.addActionListener(this);
	filesave.addActionListener(this);

	filemenu.add(filenew);
	filemenu.addSeparator();
	filemenu.add(fileopen);
	filemenu.add(filesave);

	JMenu definemenu = new JMenu("Define Problem");

	JMenuItem  massitem = new JMenuItem("mass");
	massitem.setActionCommand("massitem");
	massitem.setMnemonic('m');
	massitem.setToolTipText("Set current mass in AMU");
	massitem.addActionListener(this);

	definemenu.add(massitem);

	JMenu potmenu = new JMenu("Potential(x)");
	potmenu.setMnemonic('p');
	
	JMenuItem potconstant = new JMenuItem("Constant");
	JMenuItem potexp = new JMenuItem("Exp Decay");
	JMenuItem potharmonic = new JMenuItem("Hooke's Spring");
	JMenuItem potmorse = new JMenuItem("Morse");
	JMenuItem potdouble = new JMenuItem("Double");
	JMenuItem potinverse = new JMenuItem("Coulomb");
	JMenuItem potbox = new JMenuItem("Box");
	JMenuItem potcustom = new JMenuItem("Custom");

	potcustom.setMnemonic('u');
	potconstant.setMnemonic('o');
	potbox.setMnemonic('b');
	potexp.setMnemonic('e');
	potharmonic.setMnemonic('h');
	potmorse.setMnemonic('m');
	potdouble.setMnemonic('d');
	potinverse.setMnemonic('r');

	// These command strings must match the literals tested in actionPerformed, or the item does
	// nothing.
	potcustom.setActionCommand("Custom");
	potconstant.setActionCommand("Constant");
	potbox.setActionCommand("Box");
	potexp.setActionCommand("Exp");
	potharmonic.setActionCommand("Harmonic");
	potmorse.setActionCommand("Morse");
	potdouble.setActionCommand("Double");
	potinverse.setActionCommand("Inverse");

	potcustom.addActionListener(this);
	potconstant.addActionListener(this);
	potbox.addActionListener(this);
	potexp.addActionListener(this);
	potharmonic.addActionListener(this);
	potmorse.addActionListener(this);
	potdouble.addActionListener(this);
	potinverse.addActionListener(this);
	
	potmenu.add(potconstant);
	potmenu.add(potexp);
	potmenu.add(potharmonic);
	potmenu.add(potmorse);
	potmenu.add(potdouble);
	potmenu.add(potinverse);
	potmenu.add(potbox);
	potmenu.add(potcustom);

	definemenu.add(potmenu);

	JMenu setupmenu = new JMenu(" Modify Details");
	setupmenu.setMnemonic('s');

	JMenuItem  nscaleitem = new JMenuItem("Step Size (adjusts dx)");
	JMenuItem yerroritem = new JMenuItem("Initial Amplitude (adjusts y error)");

	nscaleitem.setActionCommand("nscaleitem");
	yerroritem.setActionCommand("yerroritem");

	nscaleitem.setMnemonic('d');
	yerroritem.setMnemonic('y');

	nscaleitem.setToolTipText("Set the value of dx (integration step size)");
	yerroritem.setToolTipText("Set y value of Psi at starting position, to the far left.");

	nscaleitem.addActionListener(this);
	yerroritem.addActionListener(this);

	setupmenu.add(nscaleitem);
	setupmenu.add(yerroritem);

	JMenu helpmenu = new JMenu("Help");
	helpmenu.setMnemonic('h');

	JMenuItem about = new JMenuItem("About");
	JMenuItem tutorial = new JMenuItem("Tutorial");

	about.setActionCommand("about");
	tutorial.setActionCommand("tutorial");

	about.setMnemonic('a');
	tutorial.setMnemonic('t');

	about.addActionListener(this);
	tutorial.addActionListener(this);

	helpmenu.add(about);
	helpmenu.add(tutorial);

	// The bar shows the menus in this order, not the order in which they were built.
	menubar.add(definemenu);
	menubar.add(setupmenu);
	menubar.add(filemenu);
	menubar.add(helpmenu);
	
	add(menubar, BorderLayout.NORTH);
    }
    
    //Process action events passed up from menus and buttons.
    public void actionPerformed(ActionEvent e) {
	// A command that matches no branch is ignored.
	String cmd = e.getActionCommand();

	if(cmd.equals("New")) {
	    newProject();
	}
	else if(cmd.equals("Open")) {
	    openProject();
	}
	else if(cmd.equals("Save")) {
	    saveProject();
	}
	else if(cmd.equals("Custom")) {
	    // Every potential is built with a width of default_xsize (2.5) and the dx current at
	    // creation time. A later dx change reaches only open ErwinFrames, not potentials already
	    // built.
	    CustomPotential customp = new CustomPotential(default_xsize, MainFrame.dx);
	    // will generate an error if there is no already created potential
	    // window for this potential type. can safely ignore this nullpointer error.
	    try {
		desktop.remove(customFrame);
	    } catch (Exception e1){
	    }
	    // Only one custom editor exists at a time: choosing Custom again replaces it. The custom
	    // editor has its own field, so it can be open alongside a preset editor.
	    customFrame = new CustomFrame(customp, customButton);
	    desktop.add(customFrame);
	    customFrame.toFront();
	    customFrame.requestFocus();
	    paintAll(getGraphics());
	}
	else if(cmd.equals("Constant")) {
	    // All preset potentials share the single potentialFrame slot, so picking another type
	    // discards the editor that was open.
	    ConstantPotential constantp = new ConstantPotential(default_xsize, MainFrame.dx);
		try {
		    desktop.remove(potentialFrame);
		} catch (Exception e1){
		}
	    potentialFrame = new PotentialFrame(constantp, potentialButton);
	    desktop.add(potentialFrame);
	    potentialFrame.toFront();
	    potentialFrame.requestFocus();
	    paintAll(getGraphics());
	} 
	else if(cmd.equals("Box")) {
	    BoxPotential boxp = new BoxPotential(default_xsize, MainFrame.dx);
		try {
		    desktop.remove(potentialFrame);
		} catch (Exception e1){
		}    
	    potentialFrame = new PotentialFrame(boxp, potentialButton);
	    desktop.add(potentialFrame);
	    potentialFrame.toFront();
	    potentialFrame.requestFocus();
	    paintAll(getGraphics());
	} else if(cmd.equals("Exp")) {
	    ExpPotential expp = new ExpPotential(default_xsize, MainFrame.dx);
	    try {
		desktop.remove(potentialFrame);
	    } catch (Exception e1){
	    }
	    potentialFrame = new PotentialFrame(expp, potentialButton);
	    desktop.add(potentialFrame);
	    potentialFrame.toFront();
	    potentialFrame.requestFocus();
	    paintAll(getGraphics());
	} else if(cmd.equals("Harmonic")) {
	    HarmonicPotential harmonicp = new HarmonicPotential(default_xsize, MainFrame.dx);
	    try {
		desktop.remove(potentialFrame);
	    } catch (Exception e1){
	    }
	    potentialFrame = new PotentialFrame(harmonicp, potentialButton);
	    desktop.add(potentialFrame);
	    potentialFrame.toFront();
	    potentialFrame.requestFocus();
	    paintAll(getGraphics());
	} 
	else if(cmd.equals("Morse")) {
	    MorsePotential morsep = new MorsePotential(default_xsize, MainFrame.dx);
	    try {
		desktop.remove(potentialFrame);
	    } catch (Exception e1){
	    }
	    potentialFrame = new PotentialFrame(morsep, potentialButton);
	    desktop.add(potentialFrame);
	    potentialFrame.toFront();
	    potentialFrame.requestFocus();
	    paintAll(getGraphics());
	}
	else if(cmd.equals("Double")) {
	    DoubleMinimumPotential doublep = new DoubleMinimumPotential(default_xsize, MainFrame.dx);
	    try {
		desktop.remove(potentialFrame);
	    } catch (Exception e1){
	    }
	    potentialFrame = new PotentialFrame(doublep, potentialButton);
	    desktop.add(potentialFrame);
	    potentialFrame.toFront();
	    potentialFrame.requestFocus();
	    paintAll(getGraphics());
	}
	else if(cmd.equals("Inverse")) {
	    InversePotential inversep = new InversePotential(default_xsize, MainFrame.dx);
	    try {
		desktop.remove(potentialFrame);
	    } catch (Exception e1 ) {
	    }
	    potentialFrame = new PotentialFrame(inversep, potentialButton);
	    desktop.add(potentialFrame);
	    potentialFrame.toFront();
	    potentialFrame.requestFocus();
	    paintAll(getGraphics());
	}
	else if(cmd.equals("potentialButton")) {
	    // The potential is taken from the editor before the editor is removed. The field keeps
	    // pointing at the removed frame until the next potential is chosen.
	    createErwin(potentialFrame.getPotential());
	    desktop.remove(potentialFrame);
	    paintAll(getGraphics());
	} else if (cmd.equals("customButton")) {
	    createErwin(customFrame.getPotential());
	    desktop.remove(customFrame);
	    paintAll(getGraphics());
	} 
	else if(cmd.equals("nscaleitem")) {
	    // Cancelling returns null and non-numeric text fails to parse; in both cases the exception
	    // is swallowed and dx stays as it was. updateDX runs only after a successful parse.
	    String s = JOptionPane.showInputDialog("Enter dx (A) \n(Currently " + MainFrame.dx + ")");
	    try {
		MainFrame.dx = Double.parseDouble(s);
		updateDX();
	    } catch (Exception ee) {
	    }
	}
	else if(cmd.equals("yerroritem")) {
	    String s = JOptionPane.showInputDialog("Enter starting y position for wavefunction \n(Currently " + MainFrame.yerror + ")");
	    try {
		// The new amplitude is only stored; unlike dx, it is not pushed to frames that are already
		// open.
		MainFrame.yerror = Double.parseDouble(s);
	    } catch (Exception ee) {
	    }
	} else if(cmd.equals("about")) {
	    JOptionPane.showMessageDialog(this, "Erwin Meets Goldilocks \nInteractive 1D Quantum Mechanics Simulation \nFreshman Organic Chemistry \nv.05 09/28/2003\n\nWritten by Alex Sample \n\nAll Rights reserved. \nProfessor Doe, Example College");
	}
	else if(cmd.equals("tutorial")) {
	    // The help text is a constant defined on MainFrame.
	    JOptionPane.showMessageDialog(this, MainFrame.TUTORIAL);
	}
	else if(cmd.equals("massitem")) {
	    String s = JOptionPane.showInputDialog("Enter mass (AMU) \n(e = 0.000549)\n(Currently " + MainFrame.mass + ")");
	    try {
		// Mass follows the same pattern: invalid input or cancelling is ignored, and open frames
		// are not updated.
		MainFrame.mass = Double.parseDouble(s);
	    } catch (Exception ee) {
	    }
	}
    }
}
