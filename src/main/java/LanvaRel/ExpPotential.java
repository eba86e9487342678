/*
 * Samples an exponential decay on the grid from x = 0, taking the value at zero and the decay rate
 * from two user fields.
 */
package LanvaRel;

// potential v(x) = A*exp(-k*x)
// starts at A and decays to 0

public class ExpPotential extends Potential {
    private double expSize;
    private double A;
    private double k;

    public ExpPotential(double xsize, double dx) {
    	super( xsize, dx, "Exponential Potential");

    	setLabel( "Exponential Potential");
    	String[] fields = {"Zero Value", "Decay Rate"};

    	setFields( fields );
    	String[] defaults = {"1000", "10"};
    	setValues( defaults );
    }

    public double[] getPotential() {
    	double[] vals = getValues();
    	double[] potential = new double[getNSteps()];

    	double x = 0;
    	double DX = getDX();
    	// Copies the fields into A and k on each call, so they hold whatever was last computed.
    	A = vals[0];
    	k = vals[1];
    	for( int i=0; i<getNSteps(); i++) {
            // The defaults give 1000 at x = 0, falling to about 368 at x = 0.1 Å.
            potential[i] = A*Math.exp(-1*k*x);

    	    x+=DX;
    	}

    	return potential;
    }
}
