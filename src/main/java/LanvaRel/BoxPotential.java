/*
 * Builds a square well on the grid from four user fields. Points before the well get the left
 * energy, a centered run gets the well energy, and points after it get the right energy.
 */
package LanvaRel;

/** Creates & contains data for a Box potential to be used
 * in quantum simulations
 */

public class BoxPotential extends Potential {
    private double xsize, dx;

    public BoxPotential(double xsize, double dx) {
	super( xsize, dx, "Box Potential");
	String[] fields = {"Left Energy (kcal)", 
			   "Right Energy (kcal)", 
			   "Well Energy (kcal)", 
			   "Well Width (A)"};

	setFields( fields );
	String[] defaults = {"10000", "10000", "10", "1"};
	setValues( defaults);

    }

    public double[] getPotential() {
	double[] vals = getValues();
	double[] potential = new double[getNSteps()];

	int nsteps = getNSteps();
	double LE = vals[0];
	double RE = vals[1];
	double WE = vals[2];
	double WW = vals[3];

	// The width in Å becomes a point count by truncation. A width below one dx gives a zero count.
	int wellsize = (int)(WW/getDX());
	
	// With 100 steps, dx 0.1 and width 1, the count is 10. The left index is 45, the right index
	// is 55, and indices 45 through 55 inclusive get the well energy.
	int wellLeftIndex = (nsteps - wellsize)/2;
	int wellRightIndex = nsteps - wellLeftIndex;
	for( int i=0; i<nsteps; i++) {
	    if( i < wellLeftIndex) potential[i] = LE;
	    else if( i>=wellLeftIndex && i<=wellRightIndex)
		potential[i] = WE;
	    else potential[i] = RE;
	}
	
	return potential;
	
    }
}
