/*
 * Samples a Morse curve on the grid from three user fields. The curve is zero at the equilibrium
 * length and approaches the well depth at large x.
 */
package LanvaRel;

/** Creates & contains data for a Morse Potential
 */

public class MorsePotential extends Potential {

  public MorsePotential(double xsize, double dx) {
    super( xsize, dx, "Morse Potential");
    String[] fields = {"Well Depth (kcal)", "Eq Length (A)", "Bond Order "};
    setFields( fields );
    String[] defaults = {"50", "0.5", "1" };
    setValues(defaults );
  }

  public double[] getPotential() {
    double[] vals = getValues();
    double[] potential = new double[ getNSteps() ];

    double depth = vals[0];  // kcal
    double length = vals[1]; // A
    double k = 719.65*vals[2];     // kcal/mol-A^2
    // The width parameter comes from the force constant and depth. With the defaults, a =
    // sqrt(719.65/100), about 2.68 per Å.
    double a = Math.sqrt( k/(2.*depth) );
    double DX = getDX();
    double x = 0.0;
    for( int i=0; i<getNSteps(); i++) {
      // Points left of the equilibrium length grow quickly, because the exponential term exceeds 1
      // there.
      potential[i] = depth*(1.-Math.exp(-a*(x-length)))*(1.-Math.exp(-a*(x-length)));
      x+=DX;
    }
    return potential;
  }
    
}
