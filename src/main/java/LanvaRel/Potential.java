/*
 * Holds one potential's grid, its field names and parsed values, a sample array, and an integer
 * copy cached for display. The grid size and step set the number of points. Subclasses name their
 * fields, give defaults as strings in their constructors, and override getPotential to compute
 * samples from the values. The base version returns the array that setPotential fills by
 * resampling. The display cache is valid only for the panel size and energy range it was built
 * with.
 */
package LanvaRel;

import java.io.Serializable;

/**
 *
 * <code>Potential</code> is a class which contains pertinent information
 * about each potential. It is imbeded in <code>PotentialFrame</code>
 * which contains much of the same information as <code>Potential</code>,
 * but also contains functions for editing and displaying potentials.
 */

public class Potential implements Serializable {
    public double xsize, dx;
    public String[] fields;
    public String[] defaults;
    public String title;
    public String type = "";
    private String label;
    private double[] potential;
    public double[] values;
    private int[] dispPotential;
    private int dispXSize;
    private int dispYSize;
    private double dispEmin;
    private double dispEmax;
    public double mass;

    public Potential() {}

    public Potential( double xsize, double dx, String type) {
	this.xsize = xsize;
	this.dx = dx;
	this.type = type;
	// xsize and dx must be set first, because getNSteps sizes the array from them.
	potential = new double[getNSteps()];
    	
    // just so they are defined
    	newDisplay();
    }

    /**
     * Compares against the size and range of the last setDisplayPotential call, so callers can
     * reuse the cached array instead of rescaling.
     */
    public boolean useDisplayPotential(int XSize, 
			int YSize, 
			double Emax, 
			double Emin) {
    	if( XSize == dispXSize && 
			YSize == dispYSize &&
			Emax == dispEmax &&
			Emin == dispEmin) return true;

    	return false;
    }

    public int[] getDisplayPotential() {

    	return dispPotential;
    }

    /**
     * Resets the cache to a one-element array with zero size and range, which any later non-zero
     * panel size will not match.
     */
    public void newDisplay() {
    	dispPotential = new int[1];
    	dispXSize = 0;
    	dispYSize = 0;
    	dispEmax = 0.0;
    	dispEmin = 0.0;
    }

    public void setDisplayPotential(double[] pot, 
					int XSize,
					int YSize,
					double Emax,
					double Emin) {

    	dispPotential = new int[XSize];
    	// With 1000 samples, a width of 500 and a height of 400 over a 0 to 1000 range: di is 2,
    	// dy is 0.4, and a sample of 250 maps to pixel height 100. The loop also stops if a column
    	// would index past the samples.
    	double di = pot.length* Math.pow( XSize, -1. );
    	double dy = YSize / (Emax-Emin);
    	for( int i=0; i<XSize && (int)(i*di) < pot.length ; i++) {
	    dispPotential[i] = (int)((dy*pot[ (int)(i*di) ]) - (Emin*dy));
	}
	dispXSize = XSize;
	dispYSize = YSize;
	dispEmax = Emax;
	dispEmin = Emin;
    }


    public void setLabel( String label) {
	this.label = label;
    }
    

    public String getLabel() {
    	return label;
    }

    public void setTitle( String title) {
   this.title = title;
    }

    public String getType() {
	return type;
    }
    
    public void setType( String type) {
	this.type = type;
    }

    public String getTitle() {
	return title;
    }

    /**
     * Returns the type followed by "field: value" lines. If fields or values are missing or too
     * short, it falls back to the type alone.
     */
    public String[] getCaptions() {
   String[] caption;
   try {
       caption = new String[fields.length + 1];

       caption[0] = getType();

       for( int i=0; i<fields.length; i++) {
	   caption[i+1] = fields[i] + ": " + values[i];
       }
   } catch( Exception ee) {
      caption = new String[1];
      caption[0] = getType();   
   } 
    	return caption;
    }

    public boolean setValues( String[] valString) {
	try {
	    // All strings are parsed before values is replaced, so one bad entry leaves the old values
	    // in place and returns false.
	    double[] vals = new double[valString.length];
	
	    for( int i=0; i<valString.length; i++) {
		vals[i] = Double.parseDouble( valString[i]);
	    }
	    values = vals;
	    return true;
	} catch( Exception e) {
	    return false;
	}
    }


    public String getErrorMessage(String[] valString) {
	return "Enter a valid double into each field";
    }

    public String[] getValString() {
	String[] valString;

	try {
	    // When values is null, the catch returns a one-element array whose entry is null.
	    valString = new String[values.length];
	    
	    for( int i=0; i<values.length; i++) {
		valString[i] = Double.toString( values[i]);
	    }
	} catch( Exception ee) {
	    valString = new String[1];
	    }
   return valString;
    }

    public double[] getValues() {
	return values;
    }

    public double getValue(int nfield) {
	return values[nfield];
    }

    public String getField( int i) {
	try {
	    return fields[i];
	} catch( Exception e) {
	    return " ";
	}
    }

    public String getDefault( int i) {
	try {
	    return defaults[i];
	} catch( Exception e) {
	    return "0";
	}
    }

    public String[] getFields() {
	return fields;
    }

    public void setFields(String[] fields) {
	this.fields = fields;
    }

    public int getNFields() {
	try {
	    return fields.length;
	} catch( Exception e) {
	    return 0;
	}
    }

    public void setPotential( double[] newpotential) {
	
	// Nearest-lower resampling: copying 10000 points onto 1000 steps gives a scale of 10, so step
	// i takes element 10·i.
	double scale = newpotential.length*
	    Math.pow( getNSteps() , -1.0);

	for( int i=0; i<getNSteps(); i++) {
	    try {
		potential[i] = newpotential[(int)(scale*i)];
	    } catch( Exception e) {
		System.out.println( e.toString() );
	    }
	}
    }

    public void setSize( double xsize, double dx) {
	this.xsize = xsize;
	this.dx = dx;
	// Reallocating discards any stored samples, so setPotential has to run again after a resize.
	potential = new double[getNSteps()];
    }

    public double getXSize() {
	return xsize;
    }

    public double getDX() {
	return dx;
    }

    public int getNSteps() {
	// Truncates the ratio, so any leftover fraction of a step is dropped.
	return (int)(xsize/dx);
    }

    public double[] getPotential() {

	return potential;
    }	

}
