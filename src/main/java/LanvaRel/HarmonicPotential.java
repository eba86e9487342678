package LanvaRel;

/** Creates & contains data for a Harmonic Potential to be used
 * in quantum simulations
 */

public class HarmonicPotential extends Potential {

  public HarmonicPotential(double xsize, double dx) {
    super( xsize, dx, "Hooke's Spring");
    String[] fields = {"Bond Order"};
    setFields( fields );
    String[] defaults = {"1"};
    setValues( defaults );
  }

  public double[] getPotential() {

    double[] vals = getValues();
    double[] potential = new double[ getNSteps() ];

    double XSize = getXSize();
    double DX = getDX();
    // Minimum at box center; x advances from zero by DX.
    double xEq = XSize/2.;    // angstroms
    double x = 0.0;  
    for( int i=0; i<getNSteps(); i++) {
	    // 0.5*k*(x-xEq)^2 with k = bond order times 719.65 kcal/mol-A^2.
	    potential[i] = 0.5*vals[0]*719.65*((x-xEq)*(x-xEq));
	    x+=DX;
    }
    return potential;
  }

}
