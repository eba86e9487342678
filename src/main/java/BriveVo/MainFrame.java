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
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**<p>This is the main class which controls the interaction with the user.
<p>The operation of ErwinMeetsGoldilocks is as follow.
<p>A user defines a potential in potentialFrame, and this is given to an ErwinFrame.
<p>This class controls the JDesktopPane and the JMenuBar
@see ErwinFrame
@see PotentialFrame
@see CustomFrame
@see Potential
 */
public class MainFrame extends JFrame implements ActionListener{
  
  //These numbers control the default dx and yerror.
  /**<p>Starting y value of the wavefunction, at the far left.
   */
  static public double yerror = 1.0E-4;
  /**<p>Integration step size when solving the Schroedinger Equation numerically.
   */
  static public double dx     = 1.0E-4;
  /**<p>Variable which stores the current mass in AMU, set by user.
  <p>Default set to 1AMU.
   */
  static public double mass   = 1.0;
  /**<p>Steps of a session, shown by Help > Tutorial here and in ErwinApp.
   */
  static final String TUTORIAL =
    "Tutorial \n"+
    "1. Define Problem > Potential(x): pick a potential, set its fields and press Create.\n"+
    "2. New Solution: enter a total energy to draw Psi.\n"+
    "3. Solve: search for a Greater or Smaller energy where Psi stays finite.\n"+
    "4. Plot > Edit: change the potential.\n"+
    "5. Project: Save the session and Load it again.";
  
  private JDesktopPane desktop;
  private JMenuBar     menubar;
  private JButton     potentialButton,customButton;
  private PotentialFrame  potentialFrame;
  private CustomFrame     customFrame;
  
  //Default xsize of the created potentials
  private double default_xsize = 2.5;
  
  public MainFrame(){
    
    //initialize default mass
    mass = 1.0;
    
    //initialize the menu bar
    initJMenuBar();
    //initialize the 'Create' buttons
    initButton();
    
    //size and show the window
    setAppearance();
  }
  
  private void setAppearance(){
    setSize(600,600);
    setVisible(true);
  }

  /**
   * The new frame is placed on the desktop and brought to the front so it receives input at once.
   */
  private void createErwin(Potential potential){
    //adds an ErwinFrame to the desktop and shows it to the user.
    ErwinFrame erwinframe =
    new ErwinFrame(potential,desktop);
    desktop.add(erwinframe);
    erwinframe.toFront();
    erwinframe.requestFocus();
  }

  /**
   * Only ErwinFrames receive the new step size. Any other internal frame fails the cast and is
   * passed over.
   */
  private void updateDX(){
    //find all ErwinFrame objects and update their DX value.
    JInternalFrame[] frame   = desktop.getAllFrames();
    for(int i=0;i<frame.length;i++){
      try{
        ErwinFrame erwin = (ErwinFrame)frame[i];
        erwin.setDX(dx);
      //doesn't do anything if not an ErwinFrame
      }catch(Exception e){}
    }
  }

  private void newProject(){
    // Mass is not reset here, only dx and yerror. The repaint clears the removed frames from the
    // screen, because removeAll does not trigger one.
    desktop.removeAll();  //deletes all frames
    setDefaults();        //resets yerror and dx
    paintAll(getGraphics());
  }
  private void saveProject(){
    JFileChooser fileChooser = new JFileChooser();
    fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    int result = fileChooser.showSaveDialog( this );

    // Only an explicit cancel returns early. If the dialog closes with an error, getSelectedFile
    // may give null, and the check below catches that.
    if ( result == JFileChooser.CANCEL_OPTION )
      return;

    File fileName = fileChooser.getSelectedFile();

    if ( fileName == null || fileName.getName().equals( "" ) )
      JOptionPane.showMessageDialog( this, "File Name is Empty",
          "File Name is Empty", JOptionPane.ERROR_MESSAGE );
    else{
      //open up a FileOutputStream to write the file
      try(FileOutputStream stream = new FileOutputStream(fileName);
          ObjectOutputStream output = new ObjectOutputStream(stream)){
        //write dx and yerror values
        output.writeDouble(dx);
        // The file layout is fixed: dx, yerror, the frame count, then that many ErwinFrame
        // objects. openProject reads the same fields in the same order, so any change here must be
        // made there too. Mass is not written, so a loaded project keeps the mass of the current
        // session.
        output.writeDouble(yerror);
        //find all ErwinFrame objects
        JInternalFrame[] frame = desktop.getAllFrames();
        //count the number of ErwinFrame objects
        int nerwin = 0;
        // The count is written before the objects so the reader knows how many to expect. That
        // means frames of other types are counted out here and also skipped in the write loop
        // below.
        for(int i=0;i<frame.length;i++){
          try{
            ErwinFrame erwinframe = (ErwinFrame)frame[i];
            nerwin++;
          }catch(Exception e){}
        }
        //write the number
        output.writeInt(nerwin);
        //write the actual ErwinFrames
        for(int i=0;i<frame.length;i++){
          try{
            ErwinFrame erwinframe = (ErwinFrame)frame[i];
            //write the object
            output.writeObject(erwinframe);
          //skips frames that are not ErwinFrames; a failed write is a File Error
          }catch(ClassCastException e){}
        }
      }
      //error saving file
      catch ( IOException ioException ){
        JOptionPane.showMessageDialog( this, "File Error " +
          ioException.toString(), "File Error", JOptionPane.ERROR_MESSAGE );
      }
    }
  }
  private void openProject(){
    JFileChooser fileChooser = new JFileChooser();
    fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    int result = fileChooser.showOpenDialog(this);

    if ( result == JFileChooser.CANCEL_OPTION )
      return;

    File fileName = fileChooser.getSelectedFile();

    if ( fileName == null || fileName.getName().equals( "" ) )
      JOptionPane.showMessageDialog( this, "Empty File Name Selected",
          "Error Opening File", JOptionPane.ERROR_MESSAGE );
    else{
      //open up a FileInputStream to read the file
      try(FileInputStream stream = new FileInputStream(fileName);
          ObjectInputStream input = new ObjectInputStream(stream)){
        //read dx and yerror values
        dx = input.readDouble();
        // dx and yerror are replaced as soon as they are read, before any frame is loaded.
        yerror = input.readDouble();

        //remove all frames
        desktop.removeAll();

        //read in the number
        int nerwin = input.readInt();
        //read the actual ErwinFrames
        int nloaded = 0;
        // The loop runs nerwin times whatever happens, so a frame that fails to read or cast is
        // dropped and the rest still load.
        while(nerwin>nloaded){
          try{
            // A read that fails partway through the stream leaves later reads out of step, so
            // those frames may fail as well and are skipped.
            ErwinFrame erwin = (ErwinFrame)input.readObject();
            //add the frame
            desktop.add(erwin);
            //if there's an error the object is skipped
          }catch(Exception e){}
          //count every attempt so a broken file cannot loop forever
          nloaded++;
        }
      }
      //error opening file
      catch ( IOException ioException ){
        JOptionPane.showMessageDialog( this, "Error Reading File",
            "Error Reading File", JOptionPane.ERROR_MESSAGE );
      }
    }
  }
  private void setDefaults(){
    dx     = 1.0E-4;
    yerror = 1.0E-4;
  }
  private void initButton(){
    // Both buttons read "Create", so their action commands are the only way actionPerformed can
    // tell them apart. The same button instance is handed to each new editor frame.
    potentialButton = new JButton("Create");
    potentialButton.setActionCommand("potentialButton");
    potentialButton.addActionListener(this);
    customButton = new JButton("Create");
    customButton.setActionCommand("customButton");
    customButton.addActionListener(this);
  }
  private void initJMenuBar(){
    // The desktop is created here and becomes the content pane. Every other method adds its frames
    // to it, so this has to run before anything else.
    desktop = new JDesktopPane();
    setContentPane(desktop);
    menubar = new JMenuBar();


    /*****************************************************************
     * ADD THE PROJECT MENU
     *****************************************************************
     */
    //add the PROJECT menu with options
    JMenu filemenu = new JMenu("Project");
    filemenu.setMnemonic('j');
    
    JMenuItem filenew   =
    new JMenuItem( "Clear All" );
    
    JMenuItem fileopen  =
    new JMenuItem( "Load" );
    
    JMenuItem filesave =
    new JMenuItem( "Save" );

    filenew.setMnemonic( 'n' );
    
    fileopen.setMnemonic( 'o' );
    filesave.setMnemonic( 's' );

    filenew.setToolTipText("Create a new project.");
    fileopen.setToolTipText("Open an existing project.");
    filesave.setToolTipText("Save project.");
    
    filenew.setActionCommand("New");
    
    fileopen.setActionCommand("Open");
    filesave.setActionCommand("Save");
  
    filenew.addActionListener(this);
    
    fileopen.addActionListener(this);
    filesave.addActionListener(this);
    
    
    filemenu.add( filenew);
    filemenu.addSeparator();
    
    filemenu.add( fileopen );
    filemenu.add( filesave );

	/*****************************************************************
	 * ADD THE DEFINE PROBLEM MENU
	 *****************************************************************
	 */    
    //add the DEFINE PROBLEM menu    
    JMenu definemenu = new JMenu("Define Problem");
    
    JMenuItem massitem = new JMenuItem("mass");
    massitem.setActionCommand("massitem");
    massitem.setMnemonic('m');
    massitem.setToolTipText("Set current mass in AMU");
    //add the listner
    massitem.addActionListener(this);

    definemenu.add(massitem);
    
    //PARAMETERS DONE ^^^
    //POTENTIALS BELOW
    
    //add the POTENTIAL menu with potential options
    JMenu potmenu = new JMenu("Potential(x)");
    potmenu.setMnemonic('p');

    /*****************************************************************
     * ADD THE POTENTIAL OPTIONS
     *****************************************************************
     */    
    //create a list of menu items
    JMenuItem potconstant   =
    new JMenuItem("Constant");
    JMenuItem potexp        =
    new JMenuItem("Exp Decay");
    JMenuItem potharmonic   =
    new JMenuItem("Hooke's Spring");
    JMenuItem potmorse      =
    new JMenuItem("Morse");
    JMenuItem potdouble     =
    new JMenuItem("Double");
    JMenuItem potinverse    =
    new JMenuItem("Coulomb");
    JMenuItem potbox        =
    new JMenuItem("Box");
    JMenuItem potcustom     =
    new JMenuItem("Custom");

    //add mnemonics
    potcustom.setMnemonic('u');
    potconstant.setMnemonic('o');
    potbox.setMnemonic('b');
    potexp.setMnemonic('e');
    potharmonic.setMnemonic('h');
    potmorse.setMnemonic('m');
    potdouble.setMnemonic('d');
    potinverse.setMnemonic('r');

    // These command strings must match the ones tested in actionPerformed. The Coulomb item sends
    // "Inverse".
    potcustom.setActionCommand("Custom");
    potconstant.setActionCommand("Constant");
    potbox.setActionCommand("Box");
    potexp.setActionCommand("Exp");
    potharmonic.setActionCommand("Harmonic");
    potmorse.setActionCommand("Morse");
    potdouble.setActionCommand("Double");
    potinverse.setActionCommand("Inverse");
    
    //add listeners for selecting types of potentials
    potcustom.addActionListener(this);
    potconstant.addActionListener(this);
    potbox.addActionListener(this);
    potexp.addActionListener(this);
    potharmonic.addActionListener(this);
    potmorse.addActionListener(this);
    potdouble.addActionListener(this);
    potinverse.addActionListener(this);

    //add all the items to the POTENTIAL MENU
    potmenu.add(potconstant);
    potmenu.add(potexp);
    potmenu.add(potharmonic);
    potmenu.add(potmorse);
    potmenu.add(potdouble);
    potmenu.add(potinverse);
    potmenu.add(potbox);
    
    //add the custom item
    potmenu.add(potcustom);
    
    //add the POTENTIAL MENU to the DEFINE PROBLEM MENU
    definemenu.add(potmenu);
    
    /*****************************************************************
     * ADD THE MODIFY DETAILS MENU
     *****************************************************************
     */
    JMenu setupmenu = new JMenu(" Modify Details");
    setupmenu.setMnemonic('s');

    //DETAILS
    JMenuItem nscaleitem =
    new JMenuItem("Step Size (adjusts dx)");
    JMenuItem yerroritem =
    new JMenuItem("Initial Amplitude (adjusts y error)");

    //add the action commands
    nscaleitem.setActionCommand("nscaleitem");
    yerroritem.setActionCommand("yerroritem");

    //add mnemonics
    nscaleitem.setMnemonic('d');
    yerroritem.setMnemonic('y');
    
    //add tooltext
    nscaleitem.setToolTipText("Set the value of dx (integration step size)");
    yerroritem.setToolTipText("Set y value of Psi at starting position, to the far left.");

    //add listeners
    nscaleitem.addActionListener(this);
    yerroritem.addActionListener(this);

    //fill the details menu
    //DETAILS
    setupmenu.add(nscaleitem);
    setupmenu.add(yerroritem);

    /*****************************************************************
     * ADD THE HELP MENU
     *****************************************************************
     */
    //new help menu
    JMenu helpmenu = new JMenu("Help");
    helpmenu.setMnemonic('h');
    
    //HELP
    JMenuItem about =
    new JMenuItem("About");
    JMenuItem tutorial =
    new JMenuItem("Tutorial");
    
    //add the action commands
    about.setActionCommand("about");
    tutorial.setActionCommand("tutorial");
    
    //add mnemonics
    about.setMnemonic('a');
    tutorial.setMnemonic('t');
    
    //add listeners to the help menu
    about.addActionListener(this);
    tutorial.addActionListener(this);
    
    //fill the help menu
    //HELP
    helpmenu.add(about);
    helpmenu.add(tutorial);
    

    //add the menus to the menubar
    menubar.add(definemenu);
    menubar.add(setupmenu);
    menubar.add(filemenu);
    menubar.add(helpmenu);
    
    setJMenuBar(menubar);
  }
  
	/**
	 * Each command comes from a menu item or Create button registered with this listener. An
	 * unknown command does nothing.
	 */
	public void actionPerformed(ActionEvent e){
  	String cmd = e.getActionCommand();
    if(cmd.equals("New")){
      newProject();
    }
    else if(cmd.equals("Open")){
      openProject();
    }
    else if(cmd.equals("Save")){
      saveProject();
    }
    else if(cmd.equals("Custom")){
      CustomPotential customp =
        new CustomPotential(default_xsize,dx);
      // Any exception from removing the previous frame is ignored, including the first time when
      // customFrame is still null. At most one CustomFrame is open at once.
      try{
        desktop.remove(customFrame);
      }catch(Exception ex){}
      customFrame = new CustomFrame(customp,customButton);
      desktop.add(customFrame);
      customFrame.toFront();
      customFrame.requestFocus();
      paintAll(getGraphics());
    }
    else if(cmd.equals("Constant")){
      ConstantPotential constantp =
       new ConstantPotential(default_xsize,dx);
      // Every built-in potential shares the single potentialFrame slot, so picking another type
      // replaces the open editor. Exceptions are ignored, as on the first pick when the field is
      // still null.
      try{
        desktop.remove(potentialFrame);
      }catch(Exception ex){}
      potentialFrame = new PotentialFrame(constantp,potentialButton);
      desktop.add(potentialFrame);
      potentialFrame.toFront();
      potentialFrame.requestFocus();
      paintAll(getGraphics());
    }
    else if(cmd.equals("Box")){
      BoxPotential boxp =
      new BoxPotential(default_xsize,dx);
      try{
        desktop.remove(potentialFrame);
      }catch(Exception ex){}
      potentialFrame = new PotentialFrame(boxp,potentialButton);
      desktop.add(potentialFrame);
      potentialFrame.toFront();
      potentialFrame.requestFocus();
      paintAll(getGraphics());
    }
    else if(cmd.equals("Exp")){
      ExpPotential expp =
      new ExpPotential(default_xsize,dx);
      try{
        desktop.remove(potentialFrame);
      }catch(Exception ex){}
      potentialFrame = new PotentialFrame(expp,potentialButton);
      desktop.add(potentialFrame);
      potentialFrame.toFront();
      potentialFrame.requestFocus();
      paintAll(getGraphics());
    }
    else if(cmd.equals("Harmonic")){
      HarmonicPotential harmonicp =
      new HarmonicPotential(default_xsize,dx);
      try{
        desktop.remove(potentialFrame);
      }catch(Exception ex){}
      potentialFrame = new PotentialFrame(harmonicp,potentialButton);
      desktop.add(potentialFrame);
      potentialFrame.toFront();
      potentialFrame.requestFocus();
      paintAll(getGraphics());
    }
    else if(cmd.equals("Morse")){
      MorsePotential morsep =
      new MorsePotential(default_xsize,dx);
      try{
        desktop.remove(potentialFrame);
      }catch(Exception ex){}
      potentialFrame = new PotentialFrame(morsep,potentialButton);
      desktop.add(potentialFrame);
      potentialFrame.toFront();
      potentialFrame.requestFocus();
      paintAll(getGraphics());
    }
    else if(cmd.equals("Double")){
      DoubleMinimumPotential doublep =
      new DoubleMinimumPotential(default_xsize,dx);
      try{
        desktop.remove(potentialFrame);
      }catch(Exception ex){}
      potentialFrame = new PotentialFrame(doublep,potentialButton);
      desktop.add(potentialFrame);
      potentialFrame.toFront();
      potentialFrame.requestFocus();
      paintAll(getGraphics());
    }
    else if(cmd.equals("Inverse")){
      // Picking Coulomb also changes the global mass to 0.000549 AMU, and it stays at that value
      // for later potentials until the user changes it.
      mass = 0.000549;
      JOptionPane.showMessageDialog(this,
        "Mass Set to the mass of an Electron",
        "Mass Set to the Mass of an Electron",
        JOptionPane.ERROR_MESSAGE);
      //8x the default xsize
      InversePotential inversep =
      new InversePotential(default_xsize*8,dx);
      try{
        desktop.remove(potentialFrame);
      }catch(Exception ex){}
      potentialFrame = new PotentialFrame(inversep,potentialButton);
      desktop.add(potentialFrame);
      potentialFrame.toFront();
      potentialFrame.requestFocus();
      paintAll(getGraphics());
    }
    else if(cmd.equals("potentialButton")){
      // The frame is removed but the field still refers to it. Pressing Create again is only
      // possible once a new editor has been opened.
      createErwin(potentialFrame.getPotential());
      desktop.remove(potentialFrame);
      paintAll(getGraphics());
    }
    else if(cmd.equals("customButton")){
      createErwin(customFrame.getPotential());
      desktop.remove(customFrame);
      paintAll(getGraphics());
    }
    else if(cmd.equals("nscaleitem")){
      // Cancel returns null and non-numeric text makes parseDouble throw. In both cases dx stays
      // unchanged and updateDX is skipped.
      String s = JOptionPane.showInputDialog(
        "Enter dx (A) \n(Currently "+dx+")");
      try{
        dx = Double.parseDouble(s);
        // Only dx is pushed to ErwinFrames that are already open. yerror and mass are simply
        // stored.
        updateDX();
      }catch(Exception ee){};
    }
    else if(cmd.equals("yerroritem")){
      String s = JOptionPane.showInputDialog(
        "Enter starting y position for wavefunction \n(Currently "+
        yerror+")");
      try{
        // The new value is only stored. Frames that are already open are not updated here.
        yerror = Double.parseDouble(s);
      }catch(Exception ee){};
    }
    else if(cmd.equals("massitem")){
      String s = JOptionPane.showInputDialog(
        "Enter mass (AMU) \n(e = 0.000549)\n(Currently "+
        mass+")");
      try{
        mass = Double.parseDouble(s);
      }catch(Exception ee){};
    }
    else if(cmd.equals("about")){
      JOptionPane.showMessageDialog(this,
      "Erwin Meets Goldilocks \n"+
      "Interactive 1D Quantum Mechanics Simulation \n"+
      "Freshman Organic Chemistry \n"+
      "v.05 09/28/2003\n\n"+
      "Written by Jordan Sample \n\n"+
      "All Rights reserved. \n"+
      "Professor Example, Example University");
    }
    else if(cmd.equals("tutorial")){
      JOptionPane.showMessageDialog(this, TUTORIAL);
    }
  }
  public static void main(String[] args){
    MainFrame mainframe = new MainFrame();
    // The window is already visible by this point. Closing it ends the whole program, internal
    // frames included.
    mainframe.setDefaultCloseOperation(
      JFrame.EXIT_ON_CLOSE
    );
  }
}
