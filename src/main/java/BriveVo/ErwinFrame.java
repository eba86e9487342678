/*
 * Shows one 1-D potential in an internal frame and lets the user add trial energies whose
 * wavefunctions are integrated across the potential and drawn over it. GraphPanel owns the menus,
 * the energy window (Emax, Emin) and the vector of Solutions to draw, and its DisplayPanel paints
 * the potential fill, axes, curves, probability bars and labels in that order. ListPanel holds one
 * SolutionPanel per Solution, and ErwinFrame is the hub that adds or deletes a Solution in both
 * the graph's vector and the list so the two stay in step. Each Solution caches its pixel curve
 * for one panel size, and changes to the window, potential or solution reset that cache so the
 * next paint recomputes it.
 */
package BriveVo;

import LanvaRel.CustomFrame;
import LanvaRel.CustomPotential;
import LanvaRel.Potential;
import LanvaRel.PotentialFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JColorChooser;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Its own actionPerformed does nothing; events are handled in the nested panels, which call back
 * into this frame through newSolution, deleteSolution, newDisplay, newPotential and updateGraph.
 */
public class ErwinFrame extends JInternalFrame 
				   implements ActionListener,
				   Serializable {

   /**
    * graph and list refer to the same Solution objects: graph.svector drives drawing, and list
    * keeps one SolutionPanel per Solution, so additions and deletions must go through this frame
    * to touch both.
    */
   private GraphPanel graph;
   private ListPanel list;
   
   /**
    * Palette for new solutions, picked by how many solutions the list already holds.
    */
   private Color colors[];
   private String potentialParameters[];
   private JButton updateButton;
   private Vector svector;
   private JDesktopPane desktop;

   /**
    * The list is built before the graph, and GraphPanel.init reads the potential to label the Edit
    * menu and to compute the starting energy window, so the potential must already hold its
    * samples.
    */
   public ErwinFrame(Potential potential, JDesktopPane desktop) {
      super(potential.getType(), true, true, true, true);
      this.desktop = desktop;
      // instantiate panels
      list = new ListPanel(this);
      graph = new GraphPanel(this, potential);
      if(potential.getType() == "1-D Coulombic Potential") {
         // Replaces the window that GraphPanel.init derived from the potential's minimum and
         // maximum with a fixed -1000 to 0 range; the test is by reference, so it takes effect
         // only when getType returns that same string object.
         graph.Emax = 0.0;
         graph.Emin = -1000.0;    
      }
      // Holds the array from getValString as given; it is read back only through
      // getPotentialParameters.
      setPotentialParameters(potential.getValString());
      // instantiate solution colours array
      colors = new Color[6];
      colors[0] = Color.red;
      colors[1] = Color.blue;
      colors[2] = Color.green;
      colors[3] = Color.pink;
      colors[4] = Color.orange;
      colors[5] = Color.magenta;

      // setup the layout manager for panel
      GridBagLayout layout = new GridBagLayout();
      GridBagConstraints c = new GridBagConstraints();
      getContentPane().setLayout(layout);
      // add a graph panel
      c.weightx = 0.1;
      c.weighty = 0.1;
      c.fill = GridBagConstraints.BOTH;
      layout.setConstraints(graph, c);
      getContentPane().add(graph);
      
      // add a list panel
      c.gridx = 1;
      c.weightx = 0.0;
      c.fill = GridBagConstraints.VERTICAL;
      c.gridwidth = GridBagConstraints.REMAINDER;
      layout.setConstraints(list, c);
      getContentPane().add(list);
      list.setMinimumSize(new Dimension(250, 250));
      // Starts the frame at 500 by 500 pixels; the list asks for a 250-pixel minimum, which leaves
      // the graph the rest of the width.
      setSize(500, 500);
      setVisible(true);
   }
 
   public void setPotentialParameters(String parameters[]) {
         potentialParameters = parameters;
   }

   public String[] getPotentialParameters() {
        return potentialParameters;
   }

    /**
     * Changes the potential's step size through GraphPanel.setDX while keeping its current
     * horizontal size.
     */
    public void setDX(double dx) {
       graph.setDX(dx);
   } 

    public void paint(Graphics g) {
        super.paint(g);
    }
      
   /**
    * Pushes the graph's current potential into every Solution held by the list, so later
    * integrations use the new samples.
    */
   public void newPotential() {
      list.newPotential(graph.potential);
   }

   /**
    * Resets every solution's cached curve through ListPanel.newDisplay; callers invoke it after
    * changing the window, colours or potential so the next paint recomputes the curves.
    */
   public void newDisplay()
   {
      list.newDisplay();
   }
   
   /**
    * Asks for an energy, builds a Solution with MainFrame.mass and the next palette colour, and
    * registers it with both the graph and the list.
    */
   public void newSolution() {
      Solution solution;
      SolutionPanel solutionpanel;

      // Focus leaves the frame while the modal input dialog is up and is requested back once the
      // dialog returns.
      transferFocus();
      String sE = JOptionPane.showInputDialog("Total Energy"); 
      requestFocus();
      try {	  
         Color c=null;
         // With two panels present the third solution gets colors[2], green; once six exist, every
         // further one is red.
         if(list.getNSolutions() < colors.length) {
            c = colors[list.getNSolutions()];
         }
         else {
              c = Color.red;
         }
         // Cancelling the dialog passes null to Double.parseDouble, which throws, as does text
         // that is not a number; the empty catch below then drops the request and nothing is
         // added.
         solution = new Solution(graph.getPotential(), Double.parseDouble(sE), 
                                 MainFrame.mass, c, true);
	 // create a solution panel linked to the solution
         solutionpanel = new SolutionPanel(this, solution);
         
         // add the solution to the graph and the solution panel to the list
         graph.addSolution(solution);
         // The graph draws the solution and the list shows its editing row; both registrations are
         // needed because deleteSolution removes it from both places.
         list.addSolutionPanel(solutionpanel);
         // Forces an immediate repaint so the new curve and row appear without waiting for a
         // scheduled paint.
         paintAll(getGraphics()); 
      }      
      catch(Exception e) {
      }
   }
   
   /**
    * Removes the panel's Solution from the drawing vector and the row from the list; the caller
    * repaints afterwards.
    */
   public void deleteSolution(SolutionPanel solutionpanel) {
      graph.removeSolution(solutionpanel.getSolution());
      list.removeSolutionPanel(solutionpanel);
   }
   
   /**
    * Repaints the whole frame at once; cached curves are reused unless the solution was marked
    * changed.
    */
   public void updateGraph() {
      paintAll(getGraphics()); 
   }
  
   public void actionPerformed(ActionEvent e) {
   }
   
   /**
    * Hides or shows this frame and then repaints the whole desktop so the area it covered is
    * redrawn; the editor flows hide it while a potential editor is open.
    */
   private void setFrameVisible(boolean vis) {
        setVisible(vis);
        getDesktop().paintAll(getDesktop().getGraphics());
   }
   
   private JDesktopPane getDesktop() {
       return getDesktopPane();
   }
   
   /**
    * Holds the potential being shown, the energy window, the menus and the solutions to draw; the
    * draw methods are called from DisplayPanel.paint with the DisplayPanel's size.
    */
   private static class GraphPanel extends JPanel 
                                           implements ActionListener,
                                           Serializable {
      private Potential potential;
      private Color potentialColor;
      private Color potentialBorderColor;
      private PotentialFrame potentialFrame;
      private CustomFrame customFrame;
      private JButton potentialButton;
      private JButton customButton;
      /**
       * Set up by initReport as two-element arrays, with both Truncation entries starting at
       * default_Truncation.
       */
      private int Truncation[];
      private int NumberNodes[];
      private double ESaved[];
      private int default_Truncation;
      private JTextField maxText;
      private JTextField minText;
      /**
       * Energy window mapped onto the display height: Emin sits at the bottom edge and Emax at the
       * top; menu edits keep Emin below Emax.
       */
      private double Emax;
      private double Emin;
      private double Erange;
      /**
       * Solutions in the order they were added; that order is the drawing order, so later curves
       * paint over earlier ones.
       */
      private Vector svector;
      private DisplayPanel disp;
      private JMenuBar menubar;
      private JCheckBoxMenuItem viewdivergence;
      private JCheckBoxMenuItem verticalAxis;
      private JCheckBoxMenuItem horizontalAxis;
      private JCheckBoxMenuItem viewpotentialscale;
      private JCheckBoxMenuItem viewhorizontalscale;
      private JCheckBoxMenuItem viewenergyline;
      private JCheckBoxMenuItem viewreport;
      private JPanel centerPanel;
      final ErwinFrame erwinFrame; // instance of ErwinFrame
      
      /**
       * potential must be assigned before init runs, because init labels the Edit menu with the
       * potential's type and derives Emax and Emin from its samples.
       */
      public GraphPanel(ErwinFrame frame,Potential potential) {
                erwinFrame = frame;
                default_Truncation = 0; 
                 this.potential = potential;
		// create a panel to draw the graph on
		disp = new DisplayPanel(this);
		// instantiate the vector to hold all the solutions
		svector = new Vector(10);
                // Runs after default_Truncation is set, since it copies that value into both
                // Truncation entries.
                initReport(); 
		// initialize panel          
		init();
                // Both colours start as the same Color.lightGray object, so drawPotential draws no
                // border until one of them is changed through a chooser.
                potentialColor = Color.lightGray;
                potentialBorderColor = Color.lightGray;
      }
      private void initReport() {
          Truncation = new int[2];
       Truncation[0] = default_Truncation;
       Truncation[1] = default_Truncation;
          NumberNodes = new int[2];
          ESaved = new double[2];
      }
      /**
       * Empties only the drawing vector; the list's SolutionPanels are left in place.
       */
      public void clearSolutions() {
            svector.clear();
      }
      /**
       * Builds the menu bar (Plot, View, Dimensions) and the DisplayPanel, then sets the starting
       * energy window from the potential's samples.
       */
      private void init() {
                
		setLayout(new BorderLayout(0, 0));
			
		// a menu for editing (height, width and potential) and displaying
		menubar = new JMenuBar();
		
                JMenu graphmenu = new JMenu("Plot");
	        JMenu editpotential = new JMenu("Edit");
                // The first Edit entry carries the potential's type as its text and opens the
                // matching PotentialFrame editor; the second opens a CustomFrame.
                JMenuItem normaledit = new JMenuItem(potential.getType());
                normaledit.setActionCommand("normaledit");
                normaledit.addActionListener(this);
                editpotential.add(normaledit);
                JMenuItem customedit = new JMenuItem("Custom");
                customedit.setActionCommand("customedit");
                customedit.addActionListener(this);
                editpotential.add(customedit);
                graphmenu.add(editpotential);
                // button handed to the potential editor frame
                potentialButton = new JButton("Update Potential");
                potentialButton.setActionCommand("potentialButton");
                potentialButton.addActionListener(this);
                // button handed to the custom potential editor frame
                customButton = new JButton("Update Potential");
                customButton.setActionCommand("customButton");
                customButton.addActionListener(this);
            
                // print
                JMenuItem printgraph = new JMenuItem("Print");
                printgraph.setActionCommand("printgraph");
                printgraph.addActionListener(this);
                graphmenu.add(printgraph);
                
                menubar.add(graphmenu);
                
		JMenu viewmenu = new JMenu("View");
                
      		// axis
                JMenu axismenu = new JMenu("Axis");
       		verticalAxis = new JCheckBoxMenuItem("Vertical");
                // Every view check box shares the "newdisplay" command, so toggling any of them
                // resets the cached curves and repaints; the paint code then reads the boxes
                // directly.
                verticalAxis.setActionCommand("newdisplay");
                verticalAxis.addActionListener(this);
                axismenu.add(verticalAxis);
      		horizontalAxis = new JCheckBoxMenuItem("Psi = 0");
                horizontalAxis.setActionCommand("newdisplay");
                horizontalAxis.addActionListener(this);
                // Default view: the Psi = 0 axis and both scales on; the vertical axis, energy
                // line, report and divergence removal start off.
                horizontalAxis.setSelected(true);
                axismenu.add(horizontalAxis);
                viewmenu.add(axismenu);      
        
                // scales
                JMenu scalemenu = new JMenu("Scale");
      		viewpotentialscale = new JCheckBoxMenuItem("Energy");
                viewpotentialscale.setActionCommand("newdisplay");
                viewpotentialscale.addActionListener(this);
                viewpotentialscale.setSelected(true);
                scalemenu.add(viewpotentialscale);
      		viewhorizontalscale = new JCheckBoxMenuItem("Distance");
                viewhorizontalscale.setActionCommand("newdisplay");
                viewhorizontalscale.addActionListener(this);
                viewhorizontalscale.setSelected(true);
                scalemenu.add(viewhorizontalscale);
                viewmenu.add(scalemenu);
                
                viewenergyline = new JCheckBoxMenuItem("Total Energy Line");
                viewenergyline.setActionCommand("newdisplay");
                viewenergyline.addActionListener(this);
                viewmenu.add(viewenergyline);
                
                // Uses its own command name, but its branch does the same as "newdisplay"; the
                // box's state is read in drawSolution and drawProb when the curves are scaled.
                viewdivergence = new JCheckBoxMenuItem("Delete Divergence");
                viewdivergence.setActionCommand("viewdivergence");
                viewdivergence.addActionListener(this);
                viewmenu.add(viewdivergence);

                viewreport = new JCheckBoxMenuItem("Report");
                viewreport.setActionCommand("newdisplay");
                viewreport.addActionListener(this);
                viewmenu.add(viewreport);

                JMenuItem potentialcolor = new JMenuItem("Potential Fill Color");
                potentialcolor.setActionCommand("potentialcolor");
                potentialcolor.addActionListener(this);
                viewmenu.add(potentialcolor);
                
                JMenuItem potentialbordercolor = new JMenuItem("Potential Border Color");
                potentialbordercolor.setActionCommand("potentialbordercolor");
                potentialbordercolor.addActionListener(this);
                viewmenu.add(potentialbordercolor);

                menubar.add(viewmenu);
                
		JMenu displaysettingsmenu = new JMenu("Dimensions");  
  
                JMenu energymenu = new JMenu("Energy");  
                JMenuItem EmaxItem  = new JMenuItem("Max");
                EmaxItem.setActionCommand("EmaxItem");
                EmaxItem.addActionListener(this);    
                energymenu.add(EmaxItem);
                JMenuItem EminItem  = new JMenuItem("Min");
                EminItem.setActionCommand("EminItem");
                EminItem.addActionListener(this);    
                energymenu.add(EminItem);
                displaysettingsmenu.add(energymenu);

                JMenuItem xsizeitem  = new JMenuItem("Distance");
                xsizeitem.setActionCommand("xsizeitem");
                xsizeitem.addActionListener(this);    
                displaysettingsmenu.add(xsizeitem);
                menubar.add(displaysettingsmenu);
		
                // initial energy range from the potential
                Emax = getVMax();
                Emin = getVMin();
		// Add the menubar to the panel
		add(menubar, BorderLayout.NORTH);
		// Replaces the DisplayPanel made in the constructor; this instance is the one added to the
		// layout and the one that gets painted.
		disp = new DisplayPanel(this);
                add(disp, BorderLayout.CENTER);
	      }
          
        /**
         * These accessors read the check boxes at paint time, so a toggle takes effect on the next
         * repaint without any other state to update.
         */
        public boolean horizontalAxisVisible() {
            return horizontalAxis.isSelected();
        }
        public boolean verticalAxisVisible() {
            return verticalAxis.isSelected();
        }
        public boolean reportVisible() {
            return viewreport.isSelected();
        }
        public boolean potentialscaleVisible() {
            return viewpotentialscale.isSelected();
        }
        public boolean horizontalscaleVisible() {
            return viewhorizontalscale.isSelected();
        }    
        public boolean energylineVisible() {
            return viewenergyline.isSelected();
        } 
        
        /**
         * Linear scan for the largest sample, starting from -1.0E9; an empty array, or one whose
         * samples all lie below that value, yields -1.0E9.
         */
        private double getVMax() {
           double m = -1.0E9;
           double[] p = potential.getPotential();
		for(int i = 0; i < p.length; i++) {
                    if(m < p[i]) {
                        m = p[i];
                    }
                }
           return m;
        }
        private void setPotentialColor(Color newpotentialcolor) {
            if(newpotentialcolor != null) { potentialColor = newpotentialcolor; }
        }
        private Color getPotentialColor() {
            return potentialColor;
        }
        private void setPotentialBorderColor(Color newpotentialbordercolor) {
            if(newpotentialbordercolor != null) { potentialBorderColor = newpotentialbordercolor; }
        }
        private Color getPotentialBorderColor() {
            return potentialBorderColor;
        }
        /**
         * Linear scan for the smallest sample, starting from 1.0E8; it has a side effect on Emax
         * when the potential is flat.
         */
        private double getVMin() {
           double m = 1.0E8;
           double[] p = potential.getPotential();
		for(int i = 0; i < p.length; i++) {
                    if(m > p[i]) {
                        m = p[i];
                    }
                }
                // widen the range for a flat potential
                if(m == getVMax()) {
                    m = m - 1.0; 
                    Emax = Emax + 1.0;
                }
             
           return m;
        }
        
    /*
     * Method: actionPerformed
     * -----------------------------------
     * handles the menu items and the potential update buttons
     */    
      public void actionPerformed(ActionEvent e) {
                    // Dispatches on the action command; after any branch, including an unknown
                    // command, control falls through to the repaint of disp at the end.
                    if(e.getActionCommand().equals("newdisplay")) {
			erwinFrame.newDisplay();
                    }
                    else if(e.getActionCommand().equals("EmaxItem")) {
                       try {
                            // Cancelling the dialog gives null, which Double.parseDouble rejects;
                            // the catch below then leaves the window and the caches untouched.
                            double E = Double.parseDouble(JOptionPane.showInputDialog( 
                                       "Enter maximum displayed Energy\n" +
                                       "(Currently " + Emax + ")"));
                           // A value not above Emin is ignored, so Emax keeps its old value: with
                           // Emin = -1000, entering -2000 changes nothing, while the caches below
                           // are still reset.
                           if(E > Emin) { 
                               Emax = E; 
                           }
                              // Both the potential's cached display samples and every solution's
                              // cached curve depend on the window, so both are reset before the
                              // repaint.
                              potential.newDisplay();
                              erwinFrame.newDisplay();
                       }
                       catch(Exception ee) {}    
                    }                    
                    else if(e.getActionCommand().equals("EminItem")) {
                       try {
                            double E = Double.parseDouble(JOptionPane.showInputDialog( 
                                       "Enter minimum displayed Energy\n" +
                                       "(Currently " + Emin + ")"));
                           // Mirror of the maximum case: a value not below Emax is ignored, and
                           // the caches are reset either way.
                           if(E < Emax) { Emin = E; }                            
                              potential.newDisplay();
                              erwinFrame.newDisplay();
                       }
                       catch(Exception ee) {}    
                    }
                    else if(e.getActionCommand().equals("potentialcolor")) {
                        // A cancelled colour dialog returns null, and the colour is kept.
                        setPotentialColor(JColorChooser.showDialog(erwinFrame.getDesktop(), 
                             "Choose a Potential Fill Color", getPotentialColor()));
                        erwinFrame.newDisplay();
                    }      
                    else if(e.getActionCommand().equals("potentialbordercolor")) {
                    // JColorChooser returns null on cancel, and setPotentialBorderColor ignores
                    // null, so the old border colour stays.
                    setPotentialBorderColor(JColorChooser.showDialog(erwinFrame.getDesktop(), 
                                                                           "Choose a Potential Border Color",
                                                                            getPotentialBorderColor()));
                        erwinFrame.newDisplay();
                    }                    
                    else if(e.getActionCommand().equals("xsizeitem")) {
                        // Offers the current width from getXSize; invalid input shows an error
                        // box, but the caches below are reset in either case.
                        String s = JOptionPane.showInputDialog("Enter Horizontal Dimension \n" +
                                   "(Currently " + potential.getXSize() + " A)");
                       try {
                           double newXSize = Double.parseDouble(s);     
                           // Keeps the existing step size and changes only the horizontal extent
                           // of the potential.
                           potential.setSize(newXSize, potential.getDX()); 
                           disp.paintAll(disp.getGraphics());
                       }  
                       catch(Exception ee) {
                           transferFocus();
                           JOptionPane.showMessageDialog(erwinFrame.getDesktop(),
                                   "Enter valid double for Horizontal Dimension",
                                   "Error",     JOptionPane.ERROR_MESSAGE);
                           requestFocus();
                       }   
                       potential.newDisplay();
                       erwinFrame.newDisplay();
                    }                     
                    else if(e.getActionCommand().equals("printgraph")) {
                        // Prints the DisplayPanel through PrintUtilities, then adds disp back into
                        // the centre slot of this panel.
                        PrintUtilities.printComponent(disp);
                        erwinFrame.graph.add(disp, BorderLayout.CENTER);
                    }
                    else if (e.getActionCommand().equals("viewdivergence")) {
                        erwinFrame.newDisplay();
                    }
                    else if(e.getActionCommand().equals("normaledit")) {
			// Hides this frame, removes any editor frames still on the desktop, and opens a fresh
			// PotentialFrame on the current potential; the frame comes back when its update button
			// fires "potentialButton".
			erwinFrame.setFrameVisible(false);
                        // Errors from these removals are ignored, for example when no editor has
                        // been opened yet and the field is still null.
                        try {erwinFrame.getDesktop().remove(potentialFrame);} catch(Exception e1) {}
                        try {erwinFrame.getDesktop().remove(customFrame); } catch(Exception e1) {};
			potentialFrame = new PotentialFrame(getPotential(),potentialButton);
                        erwinFrame.getDesktop().add(potentialFrame);
			potentialFrame.setVisible(true);
			potentialFrame.toFront();
			potentialFrame.requestFocus();
                    }
                    else if (e.getActionCommand().equals("customedit")) {
			erwinFrame.setFrameVisible(false);
                        try {erwinFrame.getDesktop().remove(potentialFrame);} catch(Exception e1) {}
                        try {erwinFrame.getDesktop().remove(customFrame); } catch(Exception e1) {};
                        // The custom editor starts from a new CustomPotential with the current
                        // width and step, then receives the current window and a copy of the
                        // current samples to edit.
                        CustomPotential customPotential = new CustomPotential(potential.getXSize(), potential.getDX());
			customFrame = new CustomFrame(customPotential, customButton);
                        // The editor takes the window as a two-element array, maximum first: Evals
                        // = {Emax, Emin}.
                        double[] Evals = new double[2];
                        Evals[0] = Emax;
                        Evals[1] = Emin;
                        customFrame.setValues(Evals);
                        customFrame.setPotential(potential.getPotential());
                        erwinFrame.getDesktop().add(customFrame);
			customFrame.setVisible(true);
			customFrame.toFront();
			customFrame.requestFocus();
                    }
                    else if (e.getActionCommand().equals("potentialButton")) {
                       // Adopts whatever potential the editor now holds, replacing this panel's
                       // reference, before closing the editor.
                       potential = potentialFrame.getPotential();   
                       try { erwinFrame.getDesktop().remove(potentialFrame); } catch(Exception e1) {};
                       erwinFrame.getDesktop().paintAll(erwinFrame.getDesktop().getGraphics());
                       // Solutions are given the new potential first, then all caches are reset,
                       // so the repaint integrates against the new samples.
                       erwinFrame.newPotential();
                       potential.newDisplay();                       
                       erwinFrame.newDisplay();
                       erwinFrame.setFrameVisible(true);

                    }
                    else if (e.getActionCommand().equals("customButton")) { 
                       potential = customFrame.getPotential();   
                       // The custom editor can also change the energy window, so Emax and Emin are
                       // read back before the caches are reset.
                       Emax = customFrame.getMaxE();   
                       Emin = customFrame.getMinE();  
                      
                       try { erwinFrame.getDesktop().remove(customFrame); } catch(Exception e1) {};
                       erwinFrame.getDesktop().paintAll(erwinFrame.getDesktop().getGraphics());  
                       erwinFrame.newPotential();
                        potential.newDisplay();                       
                       erwinFrame.newDisplay();
                       
                       erwinFrame.setFrameVisible(true);
                    }
                    // Repaints the display directly after every command so menu changes show at
                    // once.
                    disp.paintAll(disp.getGraphics());

	}
        /**
         * Adds to the drawing vector only; ErwinFrame.newSolution also registers the matching
         * panel in the list.
         */
        public void addSolution(Solution solution) {
            svector.addElement(solution);
        }            
        
        /**
         * Removes the first element equal to the given solution, matched by equals.
         */
        public void removeSolution(Solution solution) {
            svector.removeElement(solution);
        }
        
        private double getYScale(Solution solution) {
            return solution.getZoom();
        }
        
        /**
         * Width of the potential as reported by getXSize; DisplayPanel prints it as the distance
         * scale.
         */
        public double getHorizontalSize() {
            return potential.getXSize();
        }        
        private int getXScale(double length) {
            return (int)(length/disp.getWidth());
        }
        /**
         * Resizes the potential with the same width and the new step dx.
         */
        public void setDX(double dx) {
           potential.setSize(potential.getXSize(), dx); 
        
        }
        private int getXVal(int p, int length) {
            return (disp.getWidth()/length)*p;
         }   
        /**
         * For each solution with probability display on, fills the area under its scaled |Psi|^2
         * with vertical strokes in the solution's colour.
         */
        public Graphics drawProb(Graphics g) {
            int Psi[];              
            Solution solution;                    
            for(int s = 0; s < svector.size(); s++) {
                solution = (Solution)svector.get(s);
            if(solution.getDispProb()) {
                // getScaledProb squares the array it receives in place; getPsi() builds a new
                // array on each call, so the solution keeps no squared data.
                Psi = getScaledProb(solution.getPsi(), viewdivergence.isSelected());
                g.setColor(solution.getColor());
		// Draws only every second column, giving a striped fill from the bottom edge up to the
		// curve.
		for(int i = 0; i < Psi.length; i+=2) {
		           try {                                 
                               // A negative y means the value rises above the panel, so the stroke
                               // is clipped to the top edge at 0.
                               if(disp.getHeight() > -1 && Psi[i] > -1) {
                                   g.drawLine(i, disp.getHeight(), i, Psi[i]);                             
                               }
                               else if(disp.getHeight() < 0 && Psi[i] > -1) {
                                   g.drawLine(i, 0, i, Psi[i]);                             
                               }   
                               else if(disp.getHeight() > -1 && Psi[i] < 0) {
                                    g.drawLine(i, disp.getHeight(),i, 0);                             
                               } 
                                else {
                                    g.drawLine(i, 0, i, 0);                                

                                }
                              }
                            catch(Exception e) {
                          }
                } 

            }
            }       
            return g;
        }            
        /**
         * For each solution: an optional dashed energy line and label, then the scaled Psi curve,
         * which is taken from the solution's pixel cache when the panel size still matches.
         */
        public Graphics drawSolution(Graphics g) {
            int Psi[];
            
            Solution solution;
            
            for(int s = 0; s < svector.size(); s++) {
                
                solution = (Solution)svector.get(s);
		int width = 6;
                int height = 2;
                
                // Maps energy to pixels with Emin at the bottom: with height 400, Emin -1000, Emax
                // 0 and E = -500, y = 400 - 500 * 0.4 = 200, mid-height.
                int y = disp.getHeight() - (int)((solution.getEnergy() - Emin)*(disp.getHeight()/(Emax - Emin)));                  
                
                if (solution.visible) {
                    g.setColor(solution.getColor());
                    if(energylineVisible()) {
		    	// Dashes are 6 by 2 pixel rectangles spaced 12 pixels apart, so each dash is
		    	// followed by a 6-pixel gap.
		    	for(int i = 0; i < getWidth(); i+= 2*width) {
		           try {
                               g.fillRect(i, y, width, height);}
                            catch(Exception e) {
                          }
                          }
                   }           
                   // Long energies are cut to five characters and keep any exponent: -1234.5678
                   // becomes -1234, and 1.2345678E-5 becomes 1.234E-5.
                   if(viewpotentialscale.isSelected()) {
                        String sE = Double.toString(solution.getEnergy());
                        String sR = sE;
                        if(sE.length() > 6) {
                            sR = sE.substring(0, 5);
                            if(sE.indexOf("E") > 0) {
                                sR += sE.substring(sE.indexOf("E"));
                            }
                        }                            
                        String ss = "E="+ sR +" kcal, M="
                           + solution.getMass() + "AMU";
                        g.drawString(ss, 0, y + height - 3);
                    }                                 
                    
                    // The cached curve is reused only when the panel size matches the size it was
                    // built for; changed and newDisplay reset that size so the curve is rebuilt.
                    if (solution.useDispPlot(disp.getWidth(), disp.getHeight())) { 
                       Psi = solution.getDispPsi(disp.getWidth(), disp.getHeight());
                        }
                    else {

                       // The curve is centred on the Psi = 0 axis at mid-height, not on the energy
                       // line, and is stored with the current size for later paints.
                       Psi = getScaledPsi(solution.getPsi(), solution.getEnergy(), viewdivergence.isSelected());
                       solution.setDispPsi(Psi, disp.getWidth(), disp.getHeight());
                        }


		    // Joins neighbouring columns with line segments; the bound on i+1 keeps the last
		    // segment inside the array.
		    for(int i = 0; i < disp.getWidth() && i+1 < Psi.length; i++) {
		           try {  
                               // Negative y values lie above the panel, so that end of the segment
                               // is clipped to the top edge.
                               if(Psi[i] > -1 && Psi[i+1] > -1) {
                                   g.drawLine(i, Psi[i], i+1, Psi[i+1]);
                             
                               }  
                               else if(Psi[i] < 0 && Psi[i+1] > -1) {
                                  g.drawLine(i, 0, i+1, Psi[i+1]);                             
                               }
                               else if(Psi[i] > -1 && Psi[i+1] < -1) {
                                   g.drawLine(i, Psi[i], i+1, 0);                              
                               }
                              else {
                                   g.drawLine(i, 0, i+1, 0);      

                              }                       
                            }
                            catch(Exception e) {
                          } 

                }       
            }
        	else {
                    // A hidden solution still gets its energy label when probability display and
                    // the energy scale are on; this label is cut to five characters without
                    // keeping any exponent.
                    if(solution.getDispProb() && viewpotentialscale.isSelected()) {

                       g.setColor(solution.getColor());

                        String sE = Double.toString(solution.getEnergy());
                        if(sE.length() > 6) {
                            sE = sE.substring(0, 5);
                        }
                        String ss = "E="+ sE 
                          +" kcal, M=" + solution.getMass() + "AMU";
                        g.drawString(ss, 0, y + height - 3);                                
                    }                             
                }
	}
               
        return g;
        
      
    }
    /**
     * Finds where Psi starts to diverge past its last node, squares the samples, scales the peak
     * before that point to a quarter of the panel height, and resamples to one value per pixel
     * column.
     */
    private int[] getScaledProb(double[] Psi, boolean deleteDivergence)	 {
            int RApproach = Psi.length-1;
            int index = Psi.length-1;
                    
            // find the last node of Psi
            while(index > 2 && Psi[index]*Psi[index-1] > 0.0) {
                index--;
            }
            // Scanning leftwards from the end, this is the first index whose sign differs from its
            // left neighbour's; the scan stops at index 2 if no sign change is found.
            int lastNode = index;

            int leftMax = lastNode;
            while(Math.abs(Psi[leftMax]) < Math.abs(Psi[leftMax-1]) && leftMax > 1) {
                leftMax--;
            }
                  
            // Walks right from the last node while |Psi| grows, to the peak of the final lobe.
            index = lastNode;
            while(Math.abs(Psi[index]) < Math.abs(Psi[index+1]) && index < Psi.length-2) {
                    index++;
            }
            // If that peak lies before the end, walks on while |Psi| falls, and the trough reached
            // is where divergence begins; if the rise runs to the end, the last node is used
            // instead.
            if(index != Psi.length-2) {
                while(Math.abs(Psi[index]) > Math.abs(Psi[index+1]) && index < Psi.length-2) {
                    index++;
                }
                RApproach = index;
            }
            else {
                RApproach = lastNode;
            }
            // Squares the caller's array in place, so after this call the array holds
            // probabilities, not amplitudes.
            for(int i = 0; i < Psi.length; i++) 
            {
              Psi[i] *= Psi[i];
            }               
            // The peak is taken only over indexes below RApproach, so a diverging tail does not
            // shrink the rest of the plot.
            double absMax = 0.0;
            for(int i = 0; i < RApproach; i++) {
                if(Psi[i] > absMax) {
                    absMax = Psi[i];
                }

            }

            // With divergence removal on, the tail from RApproach onward is set to zero and plots
            // along the bottom edge.
            if(deleteDivergence) {
                for(int i = RApproach; i < Psi.length; i++) {
                    Psi[i] = 0.0;
                }

            }
           
            if(absMax == 0.0) {
                absMax = 1.0; // just used for calculating zoom, have to prevent divide by 0 though
            }
            // height/4 is integer division; with height 400 and a peak of 0.5, zoom = 100 / 0.5 =
            // 200, so the peak is drawn at y = 400 - 200 * 0.5 = 300.
            double zoom = (disp.getHeight()/4)*Math.pow(absMax, -1.0);
            // di is the number of samples per pixel column: 1000 samples across 250 columns gives
            // di = 4, so column i shows sample 4i.
            double di = Psi.length*Math.pow(disp.getWidth(), -1.0);
            int newPsi[] = new int[disp.getWidth()];

            for(int i = 0; i < disp.getWidth() && (int)(i*di) < Psi.length; i++) {
                  newPsi[i] = (int)(disp.getHeight()-zoom*Psi[(int)(i*di)]);
            }
            
            return newPsi;
      }
      
      /**
       * Uses the same last-node and divergence search as getScaledProb, but on |Psi|, and returns
       * pixels per unit of Psi so the peak before divergence spans half of (height - 50).
       */
      private double getPsiZoom(double Psi[], double solutionEnergy, boolean deleteDivergence)   {
            int RApproach = Psi.length-1;
            int index = Psi.length-1;
                    
            // find the last node of Psi
            while(index > 2 && Psi[index]*Psi[index-1] > 0.0) {
                index--;
            }
            int lastNode = index;

            int leftMax = lastNode;
            while(Math.abs(Psi[leftMax]) < Math.abs(Psi[leftMax-1]) && leftMax > 1) {
                leftMax--;
            }
                  
            index = lastNode;
            while(Math.abs(Psi[index]) < Math.abs(Psi[index+1]) && index < Psi.length-2) {
                    index++;
            }
            if(index != Psi.length-2) {
                while(Math.abs(Psi[index]) > Math.abs(Psi[index+1]) && index < Psi.length-2) {
                    index++;
                }
                RApproach = index;
            }
            else {
                RApproach = lastNode;
            }

            double absMax = 0.0;
            for(int i = 0; i < RApproach; i++) {
                if(Math.abs(Psi[i]) > absMax) {
                    absMax = Math.abs(Psi[i]);
                }

            }
          
            // Divergence removal here overwrites the caller's array from RApproach onward with the
            // last value before it, a flat tail, and getScaledPsi then samples that modified
            // array.
            if(deleteDivergence) {
                for(int i = RApproach; i < Psi.length; i++) {
                    Psi[i] = Psi[RApproach-1];
                }

            }
                        
            if(absMax == 0.0) {
                    absMax = 1.0; // just used for calculating zoom, have to prevent divide by 0 though
            }
    
            // (height - 50)/2 is integer division; with height 450 and a peak of 2, the zoom is
            // 200 / 2 = 100 pixels per unit.
            return ((disp.getHeight()-50)/2)*Math.pow(absMax, -1.0);
          
      }
      
      
      
      /**
       * Gets the zoom first, since that call may flatten the tail of Psi, then resamples one value
       * per pixel column with positive Psi drawn above mid-height.
       */
      private int[] getScaledPsi(double Psi[], double solutionEnergy, boolean deleteDivergence)   {
            double zoom = getPsiZoom(Psi, solutionEnergy, deleteDivergence);
                double di = Psi.length*Math.pow(disp.getWidth(), -1.0);
                int newPsi[] = new int[disp.getWidth()];

                for(int i = 0; i < disp.getWidth() && (int)(i*di) < Psi.length; i++) {
                      // y = height/2 - zoom * Psi: with height 400 and zoom 100, Psi = 1 maps to y
                      // = 100 and Psi = -1 maps to y = 300.
                      newPsi[i] = (int)(disp.getHeight()/2-zoom*Psi[(int)(i*di)]);
                }
            
                return newPsi;
      }
      
      /**
       * Draws the potential's type and captions in black near the top-right corner, with captions
       * stacked 12 pixels apart from y = 12.
       */
      public Graphics drawReport(Graphics g) {
            
          g.setColor(Color.black);
          Potential p = getPotential();
          String title = p.getType();
          String[] caption = p.getCaptions();
          
          int w = 0;
          for (int i=0; i<caption.length; i++) {
              if (caption[i].length()>w)
                  w = caption[i].length();
          }
          // Allows about 10 pixels per character of the longest caption: a 20-character caption
          // starts 200 pixels from the right edge.
          int xstart = disp.getWidth()-10*w;
          g.drawString(title, xstart, 12);
          for(int i=0; i<caption.length; i++) {
              g.drawString(caption[i], xstart, 12*i+12);
          }                 
          return g;
            
        }      
      
      /**
       * Fills the potential from the bottom edge up to its pixel height in the fill colour, then
       * draws its outline in the border colour when the two differ.
       */
      public Graphics drawPotential(Graphics g) {
            int p[];
            
            // reuse the cached display potential when the display is unchanged
            if(potential.useDisplayPotential(disp.getWidth(), disp.getHeight(), Emax, Emin)) {
                 p = potential.getDisplayPotential();
            }
            else {
                 // The potential rebuilds its pixel heights from its raw samples for the current
                 // size and energy window, then hands them back.
                 potential.setDisplayPotential(potential.getPotential(), disp.getWidth(), disp.getHeight(), Emax, Emin);
                 p = potential.getDisplayPotential();
            }                 
            g.setColor(getPotentialColor());
            for(int i = 0; i < p.length; i++) {
		           try {                                 
                               // p[i] is the height above the bottom edge; when height - p[i] is
                               // negative the value lies above the panel, and the stroke is
                               // clipped at 0.
                               if(disp.getHeight() > -1 && disp.getHeight() - p[i] > -1) {
                                    g.drawLine(i, disp.getHeight(), i, disp.getHeight()-p[i]);
                               }
                               else if(disp.getHeight() > -1 && disp.getHeight() - p[i] < 0) {
                                    g.drawLine(i, disp.getHeight(), i, 0);
                               }
                               else if(disp.getHeight() - p[i] > -1 && disp.getHeight() < 0) {
                                    g.drawLine(i, 0, i, disp.getHeight() - p[i]);
                               }
                               else {
                                   g.drawLine(i, 0, i, 0);
                               }
                              
                            }
                            catch(Exception e) {
                          }
            }
           
            // Compares Color objects by reference; both start as the same lightGray object, so the
            // border appears only after one colour has been replaced.
            if(getPotentialColor() != getPotentialBorderColor()) {
            // draw border after fill so it is not completely covered by the fill
            g.setColor(getPotentialBorderColor());
            // Each border segment is a one-pixel horizontal step at column i, clipped to the top
            // edge when the value is above the panel.
            for(int i = 0; i < p.length && i < getWidth(); i++) {
		           try {       
				if(disp.getHeight() - p[i] > -1) {
                                    g.drawLine(i, disp.getHeight() - p[i], i+1, disp.getHeight() - p[i]);                               
                                }
                                else {
                                    g.drawLine(i, 0, i+1, 0);                               
			        }
                            }
                            catch(Exception e) {
                          }
                    } 
            }
          
            return g;
        }  
        public Potential getPotential()	{
            return potential;
        }
        private int getPotentialIndex(int i) {
            return (int)(potential.getNSteps()*Math.pow(disp.getWidth(), -1.0)*i);
                
        }    
        
        
        // Inner Class: DisplayPanel
      private static class DisplayPanel extends JPanel
	                               implements Serializable {
      
				
      private double potential[];

        final GraphPanel graphPanel; // instance of GraphPanel
        
	/**
	 * The panel only paints; all scaling and state live in the GraphPanel it receives.
	 */
	public DisplayPanel(GraphPanel panel) {		
            graphPanel = panel;
            setBackground(Color.white);
        }		
	
	    /*
	     * Method: paint
	     * --------------
	     * paints the potential, the solutions and the scales
	     */	
	public void paint(Graphics g) {
		
		// The order of calls sets the layering: potential fill, axes, solution curves, probability
		// bars, then scale text and report on top.
		super.paint(g);
                g = graphPanel.drawPotential(g);
                
                // draw the axis
                if(graphPanel.verticalAxisVisible()) {
                   g.setColor(Color.black);
                   // The vertical axis runs down the middle column, and the horizontal axis lies
                   // along mid-height, where getScaledPsi puts Psi = 0.
                   g.drawLine(getWidth()/2, 0, getWidth()/2, getHeight());
                }
                if(graphPanel.horizontalAxisVisible()) {
                   g.setColor(Color.black);
                   g.drawLine(0, getHeight()/2, getWidth(), getHeight()/2);
                }
                
                g = graphPanel.drawSolution(g);
                
                g = graphPanel.drawProb(g);
                // Emax is labelled at the top, with baseline 12, and Emin at the bottom edge, with
                // baseline at the panel height.
                if(graphPanel.potentialscaleVisible()) {
                   g.setColor(Color.black);      
                   String sE = Double.toString(graphPanel.Emax);
                   String sR = sE;                   
                   // Same shortening as the solution labels: values longer than six characters
                   // keep five, plus any exponent part.
                   if(sE.length() > 6) {
                       sR = sE.substring(0, 5);
                       if(sE.indexOf("E") > 0) {
                           sR += sE.substring(sE.indexOf("E"));
                       }
                   }                            
                   String ss = "E:" +  sR + " kcal";
                   g.drawString(ss, 0, 12);  
                   sE = Double.toString(graphPanel.Emin);
                   sR = sE;
                   if(sE.length() > 6) {
                       sR = sE.substring(0, 5);
                       if(sE.indexOf("E") > 0) {
                           sR += sE.substring(sE.indexOf("E"));
                       }
                   }                         
                   ss = "E: " + sR + " kcal";
                   
                   g.drawString(ss, 0, getHeight());
               }
                               
               if(graphPanel.horizontalscaleVisible()) {
                   g.setColor(Color.black);
                   String s = Double.toString(graphPanel.getHorizontalSize());
                   int end = s.length();
                     
                   // Widths whose text exceeds eight characters are cut to seven: 12.3456789 is
                   // shown as 12.3456 followed by A.
                   if(s.length() > 8) {
                       end = 7;
                   }
                   g.drawString(s.substring(0, end)+"A", getWidth() - 30, getHeight());
                }
                if(graphPanel.reportVisible()) {
                    g = graphPanel.drawReport(g);
                    
                        }
                
	}
} // Ends DisplayPanel Class
} // Ends GraphPanel Class    
    
/**
 * Scrollable column of SolutionPanels under a New Solution button; it mirrors the solutions in the
 * graph's vector and forwards display and potential changes to each of them.
 */
private static class ListPanel extends JPanel 
                                       implements ActionListener, 
                                       Serializable {
      private JScrollPane scrollpane;
      private JPanel panel;
      private Vector spanelvector;
      private JButton newButton;
      private GridBagLayout layout;
      private GridBagConstraints c;
      /**
       * Next grid row for an added panel; it only grows, so rows freed by removals are not reused.
       */
      private int npresent;
 final ErwinFrame erwinFrame; // instance of ErwinFrame     
  
      public ListPanel(ErwinFrame frame) {
          erwinFrame = frame;
          init();
          spanelvector = new Vector(10);
      }

      private void init() {
         npresent = 0;
	 // create a scrolling panel
	 panel = new JPanel();
	 // setup the layout manager for panel	
         layout = new GridBagLayout();
         c = new GridBagConstraints();
   
	 panel.setLayout(layout);
         c.insets = new Insets(3, 3, 3, 3);
         // create a finished standard scrollpane
         scrollpane = new JScrollPane(panel);         
	 setLayout(new BorderLayout(0, 0));
	 add(scrollpane, BorderLayout.CENTER);
         newButton = new JButton("New Solution");
         newButton.setActionCommand("newButton");
         newButton.addActionListener(this);
         JPanel northPanel = new JPanel();
         northPanel.add(newButton);
         add(northPanel, BorderLayout.NORTH);
        
      }
      /**
       * Gives every listed solution the new potential; the graph's own vector holds the same
       * Solution objects, so they see it too.
       */
      public void newPotential(Potential newpotential) {
          SolutionPanel spanel;
          Solution solution;

          for(int i = 0; i < spanelvector.size(); i++) {
              spanel = (SolutionPanel)spanelvector.get(i);
              solution = spanel.getSolution();
              solution.setPotential(newpotential);
          }         
      }
      public int getNSolutions() {
          return spanelvector.size();
      }
      /**
       * For each solution, newDisplay zeroes the cached size and changed then sets it to -1, so no
       * real panel size matches and every curve is rebuilt.
       */
      public void newDisplay() {
          SolutionPanel spanel;
          Solution solution;

          for(int i = 0; i < spanelvector.size(); i++) {
              spanel = (SolutionPanel)spanelvector.get(i);
              solution = spanel.getSolution();
              solution.newDisplay();
              solution.changed();
          }         
      }      

      /**
       * Places each panel in its own row, spanning the width and anchored to the top; the row
       * index comes from npresent, not from the vector's size.
       */
      public void addSolutionPanel(SolutionPanel solutionpanel) {
          c.gridx = 0;
          c.gridy = npresent;
          c.gridwidth = GridBagConstraints.REMAINDER;
          c.weightx = 0.1;
          c.weighty = 0.1;
          c.anchor = GridBagConstraints.NORTH;
         layout.setConstraints(solutionpanel, c);
	 panel.add(solutionpanel);   
         spanelvector.add(solutionpanel);
         npresent += 1;
      }
      /**
       * Removes the row from view and from the vector; npresent is unchanged, so later rows keep
       * increasing.
       */
      public void removeSolutionPanel(SolutionPanel solutionpanel) {
          panel.remove(solutionpanel);
          spanelvector.remove(solutionpanel);
      }
      public void actionPerformed(ActionEvent e) {
          if(e.getActionCommand().equals("newButton")) {
                erwinFrame.newSolution();
          }
    }
    
} // Ends ListPanel Class
    
/**
 * One editing row per Solution: energy field, read-only mass field, colour, solve, display and
 * probability toggles, and delete; every action writes to the Solution and then asks the frame to
 * repaint.
 */
private static class SolutionPanel extends JPanel 
                                   implements ActionListener,
                                              Serializable {
    public Solution solution;
    private JTextField energyText;
    private JTextField massText;
    private JButton colorButton;
    private JCheckBox displayed;
    private JCheckBox probCheck;
    private JButton solveButton;
    private JButton deleteButton;
 final ErwinFrame erwinFrame;   // instance of ErwinFrame
    
    public SolutionPanel(ErwinFrame frame, Solution solution) {
        erwinFrame = frame;
    
       // defaults
       this.solution = solution;
       init();
        
        
    } 
    /**
     * Fields are filled from the Solution, the widgets are laid out on a grid, and each gets its
     * own action command handled in actionPerformed.
     */
    private void init() {

        energyText = new JTextField(8);
        energyText.setText(Double.toString(solution.getEnergy())+"   ");
        energyText.setHorizontalAlignment(JTextField.LEFT);
        massText = new JTextField(4);
        massText.setEditable(false);
	massText.setText(Double.toString(solution.getMass()) + "     ");
        colorButton = new JButton("Color");
        Font f = new Font(null, Font.PLAIN, 9);
        displayed = new JCheckBox("Disp Psi");
        displayed.setFont(f);
            
        probCheck = new JCheckBox("Prob");
        probCheck.setFont(f);
    
        solveButton = new JButton("Solve ");
        deleteButton = new JButton("Delete");
        // Must come after probCheck and displayed exist, because setBackColor tints them as well
        // as the panel.
        setBackColor(solution.getColor());
      
        displayed.setSelected(solution.getVisible());
        probCheck.setSelected(false);
        JLabel energyLabel = new JLabel("Energy");
        JLabel massLabel = new JLabel("Mass");

        // layout the parameterlabels
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        setLayout(layout);
        c.weightx = 0.0;
        c.weighty = 0.1;
        c.anchor = GridBagConstraints.WEST;
        c.gridx = 1;
        c.gridy = 1;
        c.gridwidth = 1;
        layout.setConstraints(energyLabel, c);
	add(energyLabel);
        // add a parameter text field
        c.weightx = 0.1;
        c.fill = GridBagConstraints.BOTH;
        c.gridx = 2;
        c.gridwidth = GridBagConstraints.REMAINDER;
        layout.setConstraints(energyText, c);
	add(energyText);
        // add the mass label and field
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.gridx = 1;
        c.gridy = 2;
        c.gridwidth = 1;
        layout.setConstraints(massLabel, c);
        add(massLabel);
        c.weightx = 0.1;
        c.fill = GridBagConstraints.BOTH;
        c.gridx = 2;
        c.gridwidth = GridBagConstraints.REMAINDER;
        layout.setConstraints(massText, c);
        add(massText);
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.gridx = 1;
        c.gridy = 3;
        c.gridwidth = 2;
        layout.setConstraints(colorButton, c);
        add(colorButton); 
        c.anchor = GridBagConstraints.EAST;
        c.gridx = 4;
        c.gridy = 3;
        c.gridwidth = GridBagConstraints.REMAINDER;
        layout.setConstraints(solveButton, c);
        add(solveButton);
     
        c.anchor = GridBagConstraints.CENTER;
        c.weightx = 0.1;
        c.gridx = 1;
        c.gridy = 4;
        c.gridwidth = 1;
        layout.setConstraints(displayed, c);
        add(displayed);
       
        c.gridx = 2;
        c.gridy = 4;
        c.gridwidth = 1;
        layout.setConstraints(probCheck, c);
        add(probCheck);
  
        c.weightx = 0.0;
        c.anchor = GridBagConstraints.EAST;
        c.gridx = 3;
        
        c.gridy = 4;
        c.gridwidth = GridBagConstraints.REMAINDER;
        layout.setConstraints(deleteButton, c);
        add(deleteButton);
        setPreferredSize(new Dimension(200, 100));
        
        energyText.setActionCommand("energyText");
	massText.setActionCommand("massText");
        colorButton.setActionCommand("colorButton");
	displayed.setActionCommand("displayed");
        probCheck.setActionCommand("probCheck");
        solveButton.setActionCommand("solveButton");
        deleteButton.setActionCommand("deleteButton");
	// All widgets share this panel as their listener and are told apart by the commands set above.
	energyText.addActionListener(this); 
	massText.addActionListener(this);
        colorButton.addActionListener(this);
        displayed.addActionListener(this);
        probCheck.addActionListener(this);
        solveButton.addActionListener(this);
        deleteButton.addActionListener(this);
      
    }
   public void setBackColor(Color color) {
       setBackground(color);
       probCheck.setBackground(color);
       displayed.setBackground(color);
       
   }
    public void actionPerformed(ActionEvent e)	 {
        if(e.getActionCommand().equals("energyText")) {
                // Empty or unparsable text leaves the energy unchanged, but the solution is still
                // marked changed and the graph repaints.
                if(!energyText.getText().equals("")) { 
                    try {
                            solution.setEnergy(Double.parseDouble(energyText.getText()));
                        }
		    catch(Exception e1) {}
                }
                solution.changed();
                erwinFrame.updateGraph();
                
		
	    }
        else if(e.getActionCommand().equals("massText")) {
                if(!massText.getText().equals("")) { 
                    try {
                            solution.setMass(Double.parseDouble(massText.getText()));
                        }
		    catch(Exception e1) {}
                }
                solution.changed();
                erwinFrame.updateGraph();                
	    }
        else if(e.getActionCommand().equals("colorButton")) {
            // The dialog opens on the button's background colour; on cancel it returns null, and
            // the solution's colour is left as it was.
            Color color = JColorChooser.showDialog(this, "Choose a color", colorButton.getBackground());
            // keep the current colour when the dialog is cancelled
            if(color != null) {
                setBackColor(color);
                // The solution takes the colour from the panel's background just set by
                // setBackColor, so the row tint and the curve match.
                solution.setColor(getBackground());
            }
	    erwinFrame.updateGraph();
        }
        else if(e.getActionCommand().equals("displayed")) {
            solution.setVisible(displayed.isSelected());
	    erwinFrame.updateGraph();
	}
        else if(e.getActionCommand().equals("solveButton")) {
                // Marks the cached curve stale, runs the energy search, and shows the result with
                // nine characters plus any exponent: 123.456789012 becomes 123.45678.
                solution.changed();
                solution.autosolve();
                String sE = Double.toString(solution.energy);
                String sR = sE;
                if(sE.length() > 10) {
                   sR = sE.substring(0, 9);
                   if(sE.indexOf("E") > 0) {
                       sR += sE.substring(sE.indexOf("E"));
                   }
                }                   
                energyText.setText(sR);
                erwinFrame.updateGraph();
	}
        else if(e.getActionCommand().equals("deleteButton")) {
		// Removes this row and its Solution through the frame, then repaints so the curve
		// disappears.
		erwinFrame.deleteSolution(this);
                erwinFrame.updateGraph();
	}
        else if(e.getActionCommand().equals("probCheck")) {
                // Only sets the flag; drawProb reads it on the next paint to decide whether to
                // draw bars for this solution.
                solution.setDispProb(probCheck.isSelected());
                erwinFrame.updateGraph();
        }
    }
    public Solution getSolution(){
        return solution;
    }

} // Ends the solution Panel class    

/**
 * Holds one trial energy, mass and colour for a potential, integrates the wavefunction across the
 * potential's grid, and caches the pixel curve for one panel size; autosolve searches for an
 * energy where Psi at the right edge changes sign.
 */
private class Solution implements Serializable {
    private double dispXSize;
    private double dispYSize;
    private int dispPsi[];
    private Potential potential;
    private double energy;
    private boolean dispProb;
    private Color color;
    /**
     * Copied from MainFrame.yerror at construction; the integrators read MainFrame.yerror directly
     * for the starting value of Psi.
     */
    private double yerror;
    public boolean visible;
    public double zoom;
    public double PsiConstant;
    public double mass;
    private double Psi[];
    private double p[];
    private double dPsi;
    private double x;
    private double dx;
    private double PsiMid;
    private double dPsiMid;

    /**
     * Starts with mass 1.0 and an empty one-element display cache at size 0 by 0.
     */
    public Solution(Potential potential, double energy, Color color, boolean visible) {
        this.potential = potential;
        this.energy = energy;
        this.color = color;
        this.visible = true;
        zoom = 1.0;
        dispProb = false;
        mass = 1.0;
        yerror = MainFrame.yerror;
        PsiConstant = -20.894784073671136;
        dispXSize = 0.0;
        dispYSize = 0.0;
        dispPsi = new int[1];
    }

    /**
     * Unlike the four-argument form, this leaves dispPsi null and the cached size at 0 by 0, so
     * the first paint at any nonzero size computes the curve before it is read.
     */
    public Solution(Potential potential, double energy, double mass, Color color, boolean visible) {
        this.potential = potential;
        this.energy = energy;
        this.color = color;
        this.visible = true;
        zoom = 1.0;
        dispProb = false;
        this.mass = mass;
        yerror = MainFrame.yerror;
        PsiConstant = -20.894784073671136;
    }

    public void setMass(double mass) {
        this.mass = mass;
    }
    public double getMass() {
        return mass;
    }
    public void setDispProb(boolean dispProb) {
        this.dispProb = dispProb;
    }
    public boolean getDispProb() {
        return dispProb;
    }
    public Potential getPotential() {
        return potential;
    }
    public void setPotential(Potential potential) {
        this.potential = potential;
    }
    public double getEnergy() {
        return energy;
    }
    public void setEnergy(double energy) {
        this.energy = energy;
    }
    public Color getColor() {
        return color;
    }
    public void setColor(Color color) {
        this.color = color;
    }
    public double getZoom() {
        return zoom;
    }
    public void setZoom(double zoom) {
        this.zoom = zoom;
    }
    public boolean getVisible() {
        return visible;
    }
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    // integrates Psi for a test energy and returns its value at the right edge
    private double getPsiLast(double testenergy) {
        Psi = new double[potential.getNSteps()];
        p = potential.getPotential();
        dx = MainFrame.dx;
        x = 0.0;
        // Starts at the left edge with Psi equal to MainFrame.yerror and zero slope, then steps
        // right with spacing MainFrame.dx.
        Psi[0] = MainFrame.yerror;
        dPsi = 0.0;
        for(int n = 0; n < potential.getNSteps()-1; n++) {
            PsiMid = Psi[n] + dx/2.0*dPsi;
            dPsiMid = dPsi + dx/2.0*f(p[n], n, Psi[n], testenergy);
            // Each step advances Psi using the slope at the half step, dPsi + dx/2 * f, where f is
            // the second derivative at the current point.
            Psi[n+1] = Psi[n] + dx*dPsiMid;
            // The slope is updated only after Psi[n+1] is computed, so that step uses the slope
            // from the start of the interval.
            dPsi += dx*f(p[n], n, Psi[n], testenergy);
            x += dx;
        }
        return Psi[Psi.length-1];
    }

    /**
     * Returns the last stored curve whatever size is passed; callers check useDispPlot first.
     */
    private int[] getDispPsi(double XSize, double YSize) {
        return dispPsi;
    }

    private void setDispPsi(int[] newDispPsi, double XSize, double YSize) {
        dispXSize = XSize;
        dispYSize = YSize;
        dispPsi = newDispPsi;
    }

    // the cached display Psi is valid only for the size it was computed for
    private boolean useDispPlot(double XSize, double YSize) {
        // After changed(), the stored size is -1, which no panel width or height can equal, so the
        // curve is always rebuilt.
        if(XSize == dispXSize && YSize == dispYSize) {
            return true;
        }
        return false;
    }

    /**
     * Same integration as getPsiLast, returning the whole array; it overwrites the shared fields
     * Psi, p, dx and x.
     */
    private double[] getPsi(double testenergy) {
        Psi = new double[potential.getNSteps()];
        p = potential.getPotential();
        dx = MainFrame.dx;
        x = 0.0;
        Psi[0] = MainFrame.yerror;
        dPsi = 0.0;
        for(int n = 0; n < potential.getNSteps()-1; n++) {
            PsiMid = Psi[n] + dx/2.0*dPsi;
            dPsiMid = dPsi + dx/2.0*f(p[n], n, Psi[n], testenergy);
            Psi[n+1] = Psi[n] + dx*dPsiMid;
            dPsi += dx*f(p[n], n, Psi[n], testenergy);
            x += dx;
        }
        return Psi;
    }

    /**
     * Integrates at the solution's own energy using locals and a new array on each call, with the
     * step taken from the potential's getDX rather than MainFrame.dx.
     */
    private double[] getPsi() {
        double Psi[] = new double[potential.getNSteps()];
        double p[] = potential.getPotential();
        double dx = potential.getDX();
        double x = 0.0;
        Psi[0] = MainFrame.yerror;
        double dPsi = 0.0;
        for(int n = 0; n < potential.getNSteps()-1; n++) {
            double PsiMid = Psi[n] + dx/2.0*dPsi;
            double dPsiMid = dPsi + dx/2.0*f(p[n], n, Psi[n]);
            Psi[n+1] = Psi[n] + dx*dPsiMid;
            dPsi += dx*f(p[n], n, Psi[n]);
            x += dx;
        }
        return Psi;
    }

    /**
     * Zeroes the stored size, so the cached curve is reused only by a 0 by 0 panel.
     */
    public void newDisplay() {
        dispXSize = 0.0;
        dispYSize = 0.0;
    }

    // second derivative of Psi from the Schroedinger equation
    private double f(double p, int n, double Psi_n) {
        // f = PsiConstant * mass * (energy - p) * Psi_n, with p the potential sample at that
        // point.
        return PsiConstant*mass*(energy - p)*Psi_n;
    }

    /**
     * Same as the other overload, but with the trial energy passed in; autosolve uses it through
     * getPsiLast so the stored energy is not touched while testing.
     */
    private double f(double p, int n, double Psi_n, double testenergy) {
        return PsiConstant*mass*(testenergy - p)*Psi_n;
    }

    /**
     * Sets the stored size to -1 so the next paint recomputes the curve for the current energy,
     * mass and potential.
     */
    public void changed() {
        dispXSize = -1.0;
        dispYSize = -1.0;
    }

    public boolean sameSign(double a, double b) {
        // Zero counts as sharing a sign with anything: sameSign(0, -3) and sameSign(0, 3) are both
        // true, so a value of exactly zero never ends a search step.
        if((a >= 0.0 && b >= 0.0) || (a <= 0.0 && b <= 0.0)) {
            return true;
        }
        return false;
    }

    /*
     * Method: autosolve
     * -----------------
     * steps the energy up or down with decreasing step sizes until the
     * sign of Psi at the right edge changes
     */
    public void autosolve() {
        Object[] options = {"Greater", "Smaller", "Cancel"};
        int n = JOptionPane.showOptionDialog(null, "Search for an Energy ... ", "Setup Automatic Solver",
                JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
                null, options, options[0]);
        // Cancel returns 2 and closing the dialog returns -1; both leave the energy unchanged.
        if(n != 0 && n != 1) {
            return;
        }
        double startenergy = energy;
        // Step sizes shrink by tenfold from the current energy: for energy 100, diff = {10, 1,
        // 0.1, ..., 1e-6}; the passes below use diff[1] through diff[7].
        double[] diff = new double[8];
        for(int i = 0; i < diff.length; i++) {
            diff[i] = energy*Math.pow(10.0, -(i+1));
        }
        // First nudges the energy by the smallest step, 1e-6 for energy 100, in the chosen
        // direction.
        if(n == 0) {
            energy += diff[diff.length-1];
        }
        else {
            energy -= diff[diff.length-1];
        }
        if(n == 0) {
            // Each pass steps by diff[d] until the right-edge value of Psi changes sign, backs off
            // one step, and refines with the next smaller step, so the result brackets the change
            // to within diff[7].
            for(int d = 1; d < diff.length; d++) {
                double testlast = getPsiLast(energy);
                // The loop stops on a sign change, or when the energy leaves the range 0 to 1.0E9;
                // for a non-positive energy it never runs, so only the step-backs move the energy.
                for(double newtestlast = testlast; sameSign(testlast, newtestlast) && energy > 0.0 && energy < 1.0E9; newtestlast = getPsiLast(energy)) {
                    testlast = newtestlast;
                    energy += diff[d];
                }
                // Returns to the last energy before the sign change, so the next, finer pass
                // starts on the same side of it.
                energy -= diff[d];
                testlast = getPsiLast(energy);
            }
            return;
        }
        if(n == 1) {
            // Mirror of the upward search: steps down by diff[d] until the sign changes, then
            // steps back up once before refining with the next smaller step.
            for(int d = 1; d < diff.length; d++) {
                double testlast = getPsiLast(energy);
                for(double newtestlast = testlast; sameSign(testlast, newtestlast) && energy > 0.0 && energy < 1.0E9; newtestlast = getPsiLast(energy)) {
                    testlast = newtestlast;
                    energy -= diff[d];
                }
                energy += diff[d];
                testlast = getPsiLast(energy);
            }
            return;
        }
    }
} // Ends the Solution class
} // Ends the main ErwinFrame
