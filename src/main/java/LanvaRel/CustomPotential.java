package LanvaRel;

/**
 * Holds the energy range for a potential that users draw
 * by hand in a JPanel
 */

public class CustomPotential extends Potential {
    public CustomPotential(double x, double dx) {
	super( x, dx, "Custom Potential");

	String[] fields = {"Max E (kcal)", "Min E (kcal)"};
	setFields( fields);

	// Field order is read by CustomFrame: index 0 is max, index 1 is min.
	String[] defaults = {"1000", "0"};
	setValues( defaults);
	

    }

    /**
     * Overrides the base message with a fixed text.
     */
    public String getErrorMessage( String[] valString) {
	return "Error";
    }
}
