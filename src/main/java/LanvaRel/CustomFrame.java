/*
 * Lets the user draw a potential by dragging across a white panel, under a row of text fields that
 * hold the maximum and minimum energy. Each drag writes energies into a 10000-point array, mapping
 * pixel columns onto slices of it. It then pushes the whole array to the Potential, which
 * resamples it onto its own grid. The energy range comes from getPotential, which saves the field
 * text first, so edits to the range apply on the next paint or drag.
 */
package LanvaRel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/** 
 * <code>DrawingPanel</code> allows the user to draw
 * a potential by hand which is then sent to a frame containing
 * other parameters including maximum and minimium energy values
 */

public class CustomFrame extends PotentialFrame {
    private double[] p;

    public CustomFrame(Potential potential, JButton updateButton) {
	// The closable constructor does not build a layout, so this frame sets up its own input row
	// and drawing area.
	super( updateButton, potential);

	JPanel northPanel = getInputPanel(HORIZONTAL);

	DrawingPanel drawingPanel = new DrawingPanel(this);

	getContentPane().setLayout(new BorderLayout(5,5));
	getContentPane().add( northPanel, BorderLayout.NORTH);
	getContentPane().add( drawingPanel, BorderLayout.CENTER);

	setSize( 500, 500);
	setResizable(true);
	setVisible( true);

	// The array is reallocated after the panel is shown, so anything drawn before this point
	// starts again from zeros.
	p = new double[10000];
    }

    public void setPotential(double[] newpotential) {
	getPotential().setPotential( newpotential );
	// The frame keeps this array as its drawing buffer, so later strokes change the same array
	// that was passed on.
	p = newpotential;
    }

    public double getMaxE() {
	double[] vals = getPotential().getValues();
	return vals[0];
    }
    
    public double getMinE() {
	double[] vals = getPotential().getValues();
	return vals[1];
    }

    private double getPotentialValue(int i) {
	// Each pixel column maps to one array index. With a 500-pixel-wide frame, dp is 20 and pixel 7
	// reads p[140]. An index out of range prints the exception and reads as 0.
	double dp = p.length*Math.pow(getWidth(),-1.0);

	try {
	    return p[(int)(i*dp)];
	} catch( Exception ee) {

	    System.out.println( ee.toString() );
	    return 0.0;
	}
    }

    private void setPotentialValue( int i, double val) {
	double dp = p.length*Math.pow(getWidth(),-1.0);

	try {
	    // Fills every index that pixel i covers: with dp 20, pixel 7 sets indices 140 to 159.
	    for( int x=(int)(i*dp); x<(int)((i+1)*dp); x++) {
		p[x] = val;
	    }
	} catch( Exception ee) {
	  System.out.println( ee.toString() );
	}
	// Resamples the whole array into the Potential on every column written, not just the changed
	// slice.
	setPotential( p );
    }

    private int getPotentialLength() {
	return p.length;
    }

    private static class DrawingPanel extends JPanel 
	         implements MouseMotionListener {
	final CustomFrame owner;

	public DrawingPanel( CustomFrame frame) {
	    owner = frame;
	    setBackground( Color.white );
	    addMouseMotionListener( this );
	}
	
	public void paintScale( Graphics g) {
	    g.setColor( Color.black );
	    g.drawString( "E: " + owner.getMaxE(), 
			  0, 10 );
	    g.drawString( String.valueOf(owner.getMinE()), 
			  0, this.getHeight() );
	    
	}
	
	public void paint( Graphics g) {
	    super.paint(g);

	    g.setColor( Color.lightGray );
	    // Pixels per kcal: with a height of 400 and a range of 0 to 1000, dp is 0.4, so a value of
	    // 500 draws a bar up to y 200.
	    double dp = getHeight() * 
		                           Math.pow( owner.getMaxE()-owner.getMinE(), -1.);
	    for( int i=0; i<getWidth(); i++) {
		g.drawLine( i, getHeight(), i, (int)(getHeight() - 
						 (dp*(owner.getPotentialValue(i) - owner.getMinE()))));
	    }

	    paintScale( g );
	}

	public void mouseMoved(MouseEvent e) {
	}

	public void mouseDragged( MouseEvent e) {
	    // Energy per pixel, the inverse of dp. The mouse's height above the bottom becomes min
	    // plus d times that height, truncated to an int.
	    double d = (owner.getMaxE()-owner.getMinE()) * Math.pow(getHeight(),-1.0);
	    double dp = getHeight() * 
		                           Math.pow( owner.getMaxE()-owner.getMinE(), -1.);
	    // The brush covers the dragged column plus 4 on each side, so 9 columns get the same
	    // energy.
	    int bin = 4;
	    int a, b;
	    // Draws straight onto the panel instead of waiting for a repaint, so the stroke shows
	    // while dragging. The Graphics is disposed at the end.
	    Graphics g = getGraphics();
	    for( int z=-bin; z<=bin; z++) {
		a = e.getX()+z;
		b = e.getX()+1+z;
		for( int x=a; x<b; x++) {
		    if( x >=0 && 
			x < getWidth() )
			owner.setPotentialValue(x, (int)(d*(getHeight()- e.getY())+owner.getMinE()));
		}
	    
		// make it look like it changes
		for( int i=e.getX()+z; i<e.getX()+1+z; i++) {
		    if( i>=0 && i<(owner.p.length)) {
			// Clears the column above the new bar to the background, then draws the bar in light
			// gray up from the bottom.
			g.setColor( getBackground() );
			g.drawLine( i, 0, i, (int)(getHeight() - 
						 (dp*(owner.getPotentialValue(i) - owner.getMinE()))));
			g.setColor( Color.lightGray );
		    
			g.drawLine( i, getHeight(), i, (int)(getHeight() - 
						     (dp*(owner.getPotentialValue(i) - owner.getMinE()))));
		    }
		}
	    }
	
	   
	    paintScale( g );
	    g.dispose();
	}

    }
}
