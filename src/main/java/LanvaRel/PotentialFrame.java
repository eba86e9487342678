/*
 * Wraps one Potential in an internal frame with a text field for each of its fields and a shared
 * update button. Pressing Enter in a field, calling getPotential or calling setValues runs
 * saveValues, which parses every field into the Potential. If any field fails to parse, the text
 * is restored from the stored values. The (Potential, JButton) constructor builds the standard
 * layout at once. The (JButton, Potential) constructor is closable and leaves the content to a
 * subclass. update is an empty hook called after a successful save.
 */
package LanvaRel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** <code>PotentialFrame</code> is a class which contains all necessary
 * tools to run a potential.
 */ 
public class PotentialFrame extends JInternalFrame 
  implements ActionListener {
  
  public static int HORIZONTAL = 0;
  public static int VERTICAL = 1;
  
  private Potential potential;
  private JTextField[] inputTexts;
  private JButton updateButton;

  
/**
 * This form is not closable and builds the standard layout immediately.
 */
public PotentialFrame( Potential potential, JButton updateButton) {
	super( "Setup " + potential.getType(),
	     false,
	     false,
	     false,
	     false);

	 this.potential = potential;
	 this.updateButton = updateButton;

	 initStandard();
     }

     public PotentialFrame( JButton updateButton, Potential potential) {
	 super( "Setup " + potential.getType(),
		false,   // resizable
		true,    // closable
		false,   // maximizable
		false);  // iconifiable

	 this.potential = potential;
	 this.updateButton = updateButton;
     }

     public void initStandard() {
	// A potential with no fields, such as one that only has a label, gets its label and the update
	// button instead of input fields.
	if( potential.getNFields() > 0) {
	    
      setContentPane( getInputPanel( VERTICAL ) );
      
      setVisible(true);
      pack();
      toFront();
      requestFocus();
    

	    
    } else {
	JLabel createLabel = new JLabel( potential.getLabel() );
	
	JPanel panel = new JPanel();
	panel.add(createLabel);
	// The button is shared with the caller, and adding it to this panel moves it out of any
	// container it was in before.
	panel.add(updateButton);

  setContentPane( panel);
	
	setVisible( true );
	pack();
  toFront();
  requestFocus();
    }

     }

     public JPanel getInputPanel( int orientation ) {

	JPanel panel = new JPanel();
	GridBagLayout layout = new GridBagLayout();
	GridBagConstraints c = new GridBagConstraints();
	panel.setLayout( layout );

	JLabel[] labels = new JLabel[ potential.getNFields() ];

	// Replaces the field array on every call, so saveValues reads whichever panel was built last.
	inputTexts = new JTextField[ potential.getNFields() ];

	c.insets = new Insets(3,3,3,3);
	c.fill = GridBagConstraints.BOTH;

	for( int i=0; i<potential.getNFields(); i++) {
	    labels[i] = new JLabel( potential.getField(i) );

	    inputTexts[i] = new JTextField(6);
	    // Needs at least as many stored values as fields, because getValue indexes values
	    // directly.
	    inputTexts[i].setText( Double.toString( potential.getValue(i) ));
	    inputTexts[i].addActionListener( this );

	    if( orientation == HORIZONTAL) {

		// Horizontal layout puts label i in column 2i and its field in column 2i+1. The button
		// goes in column 2n+1, with n the field count.
		c.gridx = 2*i;
		c.gridy = 0;
		c.gridwidth = 1;
		layout.setConstraints( labels[i], c );
		panel.add( labels[i] );
	    
		c.gridx = 2*i+1;
		c.gridy = 0;
		c.gridwidth = 1;
		layout.setConstraints( inputTexts[i], c);
		panel.add( inputTexts[i] );
	    } else {
	
		// Vertical layout gives each field its own row, and the button goes in row n+1 spanning
		// the rest.
		c.gridx = 0;
		c.gridy = i;
		c.gridwidth = 1;
		layout.setConstraints( labels[i], c );
		panel.add( labels[i] );
	    
		c.gridx = 1;
		c.gridwidth = GridBagConstraints.REMAINDER;
		layout.setConstraints( inputTexts[i], c);
		panel.add( inputTexts[i] );
	    }
	}
	
	c.fill = GridBagConstraints.NONE;
	
	if( orientation == HORIZONTAL) {
	    c.gridx = 2*potential.getNFields()+1;
	    c.gridy = 0;
	    c.gridwidth = GridBagConstraints.REMAINDER;
	    layout.setConstraints( updateButton, c);
	    panel.add( updateButton );
	} else {

	    c.gridx = 0;
	    c.gridy = potential.getNFields()+1;
	    c.gridwidth = GridBagConstraints.REMAINDER;
	    layout.setConstraints( updateButton, c);
	    panel.add( updateButton );
	}
	return panel;
     }
     
     public void setPotential(Potential potential) {
	this.potential = potential;
     }

     // passes the new array on to the Potential
     public void setPotential( double[] newPotentialArray) {
	potential.setPotential( newPotentialArray );
     }

     public Potential getPotential() {
	// Saves first, so callers get values that match the current text, including after a failed
	// parse restores them.
	saveValues();
	return potential;
     }
     
     public void setUpdateButton(JButton updateButton) {
	this.updateButton = updateButton;
     }

     public void setValues(double[] newvals) {
	// An array whose length differs from the field count is ignored, leaving the text and the
	// stored values unchanged.
	if( newvals.length == inputTexts.length) {
	    for( int i=0; i< newvals.length; i++) {
		inputTexts[i].setText( Double.toString(newvals[i]));
	    }
	    saveValues();
	}
     }
     
     public void saveValues() {
	if( potential.getNFields() > 0) {

	    String[] valString = new String[inputTexts.length];
	    
	    for( int i=0; i< inputTexts.length; i++) {
		valString[i] = inputTexts[i].getText();
	    }
	    
	    if( potential.setValues(valString) ) {
		update();
	    } else {
		valString = potential.getValString();
		// Restores the fields from the last good values, so a bad entry reverts instead of staying
		// on screen.
		for( int i=0; i<valString.length; i++) {
		    inputTexts[i].setText( valString[i]);
		}
	    }
	}
	
     }

    public void actionPerformed(ActionEvent e) {
      // Enter in any field saves the values, which also runs update on success, then repaints the
      // frame.
      saveValues();
      paintAll( getGraphics() );
    }

    /**
     * Empty here; subclasses can override it to react once new values are stored.
     */
    public void update() {

    }

 }
