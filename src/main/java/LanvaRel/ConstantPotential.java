package LanvaRel;

/** Creates & contains data for a Constant potential to be used
 * in quantum simulations
 */

public class ConstantPotential extends Potential {
    private double xsize, dx;


    /**
     * No fields are set, so PotentialFrame shows only the label and the update button.
     */
    public ConstantPotential(double xsize, double dx ) {
	super( xsize, dx, "Constant Potential");
	setLabel( "Create Constant Potential (E=0)" );
    }
}
