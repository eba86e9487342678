package LanvaRel;

/** Creates & contains data for a Inverse Potential 
 * (e.g. compute hydrogens atom electron from nuclear charge)
 */

public class InversePotential extends Potential {


  public InversePotential(double xsize, double dx) {
    super( xsize, dx, "1-D Coulombic Potential");
    String[] fields = {"Nuclear Charge (# Protons) ", 
		       "Energy zero (0) "};
    setFields( fields );
    String[] defaults = {"1", "0"};
    setValues( defaults );
  }

  public double[] getPotential() {

    double[] potential = new double[ getNSteps() ];
    double[] vals = getValues();
    // Coulomb factor times proton count.
    double Q = 332.17 * vals[0]; // (kcal/mol-A)*(# of protons)
    double q = 1.0;  // charge of electron
    double Emax = vals[1];
    double E = 0.0;
    double x = 0.0;
    double DX = getDX();
    double xEq = getXSize()/2.;
    for( int i=0; i<getNSteps(); i++) {
	    // Exact equality only; samples near but not at center still get a large finite value
	    // before the floor.
	    if( x != xEq) {
	      E = Emax-
		(Q*q)/(Math.abs(x-xEq));
	      // Floors the singularity at -10000000 so plotting and scaling stay finite.
	      if( E >= -10000000) {
		       potential[i] = E;
	      } else {
		       potential[i] = -10000000;
	      }
	    } else {
	      potential[i] = -10000000;
	    }
	    x+=DX;
    }
    return potential;
  }


}
