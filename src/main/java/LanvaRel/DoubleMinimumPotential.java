/*
 * Builds a double-well curve from two harmonic wells placed symmetrically about the grid centre.
 * At each point it takes the lower root of the two-state coupling formula, then shifts the whole
 * curve so its smallest value becomes zero. Bond orders scale the force constants, the separation
 * sets the distance between the wells, and the energy offset raises one well.
 */
package LanvaRel;

/** Creates & contains data for a Double Minimum potential
 * built from two coupled harmonic wells
 */

public class DoubleMinimumPotential extends Potential {

  public DoubleMinimumPotential(double xsize, double dx) {
    super( xsize, dx, "Double Minimum");
    String[] fields = new String[]{"Right Bond Order",
                                   "Left Bond Order", 
                                   "Coupling",
                                   "Separation (A)",
                                   "Energy Offset (kcal)"};
    setFields( fields );

    String[] defaults = new String[] {"1", "1", "1", "1", "0"};
    setValues( defaults);
  }

  public String getErrorMessage( String[] valString) {
    return "Enter valid doubles";
  }



  public double[] getPotential() {
    	
    double[] vals = getValues();
    double[] potential = new double[ getNSteps() ];

    double RBN = vals[0];
    double LBN = vals[1];
    // A bond order of 1 gives 719.65 kcal/mol-Å² for each well.
    double Rk = 719.65*RBN;  // kcal/mol-A^2
    double Lk = 719.65*LBN;  // kcal/mol-A^2
    double coupling = vals[2];
    double separation = vals[3]; // A
    double offset = vals[4];

    double XSize = getXSize();
    // With XSize 10 and separation 1, the right well sits at 5.5 Å and the left at 4.5 Å.
    double RxEq = 0.5*(XSize+separation);
    double LxEq = 0.5*(XSize-separation);
      
    double Roffset;
    double Loffset;
    // A positive offset raises the left well and a negative one lowers the right well, so the
    // other well keeps a zero base.
    if( offset > 0.0) {
      Roffset = 0.0;
      Loffset = offset;
    } else if( offset < 0.0) {
      Roffset = offset;
      Loffset = 0.0;
    } else {
      Roffset = 0.0;
      Loffset = 0.0;
    }

    double x = 0.0;
    double dx = getDX();

    // Squared here once so the loop uses 0.5*(Lenergy+Renergy)-0.5*sqrt(diff^2+4c^2).
    coupling = 4.0*coupling*coupling;

    for( int i=0; i<getNSteps(); i++) {

	    double Lenergy =  (0.5 *Lk*(x-LxEq)*(x-LxEq))+Loffset;
	    double Renergy = (0.5 *Rk*(x-RxEq)*(x-RxEq))+Roffset;
	    
      // Where one well is far below the other, this is close to the lower well's energy. Near the
      // crossing, the coupling term pulls the curve down by half the root of 4c².
      potential[i] = 0.5*(Lenergy+Renergy)-
	0.5*(Math.sqrt((Lenergy-Renergy)*
		       (Lenergy-Renergy)
		       +coupling));

      x+=dx;
    }

    // The search starts from 100000, so the shift is the smaller of that and the true minimum.
    double minE = 100000.0;
    for( int i=0; i<getNSteps(); i++) 
	    if( potential[i] < minE ) minE = potential[i];

    for( int i=0; i<getNSteps(); i++) 
	    potential[i]-=minE;

    return potential;
  }
}
