/*
 * Builds each potential with fixed sizes and steps and checks the samples it gives for its default
 * values: where the wells lie, where edges fall, and how the curves fall off. It also checks that
 * setValues changes nothing unless every string parses, and that setPotential resamples drawn
 * values to the potential's own step count.
 */
package LanvaRel;

import static org.junit.Assert.*;

import org.junit.Test;

/** The shapes the potentials give for their defaults, and the rules of Potential. */
public class PotentialTest {

  /**
   * Returns the index of the first smallest value; ties keep the earliest index.
   */
  static int min(double[] v) {
    int m = 0;
    for (int i = 0; i < v.length; i++) if (v[i] < v[m]) m = i;
    return m;
  }

  /**
   * Size 10 at step 0.1 gives 100 samples. A width of 2 spans 20 steps centred on index 50, so the
   * well covers 40 to 60 inclusive, with 100 to the left and 200 to the right.
   */
  @Test public void boxHasItsWellCenteredWithInclusiveEdges() {
    BoxPotential box = new BoxPotential(10, 0.1);
    box.setValues(new String[] {"100", "200", "10", "2"});
    double[] v = box.getPotential();
    assertEquals(100, v.length);
    assertEquals(100.0, v[39], 0.0);
    assertEquals(10.0, v[40], 0.0);
    assertEquals(10.0, v[60], 0.0);
    assertEquals(200.0, v[61], 0.0);
  }

  @Test public void wellsSitWhereTheirFieldsPutThem() {
    double[] spring = new HarmonicPotential(10, 0.1).getPotential();
    assertEquals(50, min(spring));
    assertEquals(0.0, spring[50], 1e-9);
    // Index 0 lies 50 steps of 0.1, a distance of 5, from the well at index 50, and 25 is 5
    // squared.
    assertEquals(0.5 * 719.65 * 25, spring[0], 1e-6);

    double[] morse = new MorsePotential(2.5, 0.01).getPotential();
    assertEquals(50, min(morse));
    assertEquals(0.0, morse[50], 1e-9);
    assertEquals(50.0, morse[morse.length - 1], 0.5);

    double[] twin = new DoubleMinimumPotential(2.5, 0.01).getPotential();
    assertEquals(0.0, twin[min(twin)], 0.0);
    // The two minima at 75 and 175 sit symmetrically about 125, so 100 and 150 match, and the
    // barrier between them rises more than 10 above them.
    assertEquals(0.0, twin[75], 1e-6);
    assertEquals(0.0, twin[175], 1e-6);
    assertEquals(twin[100], twin[150], 1e-6);
    assertTrue(twin[125] > twin[100] + 10);
  }

  @Test public void coulombIsFlooredAtTheCentre() {
    double[] v = new InversePotential(20, 0.1).getPotential();
    // The sample at the centre, index 100 of 200, holds this fixed floor rather than a computed
    // value; index 90 lies one unit to its left.
    assertEquals(-10000000.0, v[100], 0.0);
    assertEquals(-332.17, v[90], 1e-6);
  }

  @Test public void expStartsAtZeroValueAndDecays() {
    double[] v = new ExpPotential(2.5, 0.01).getPotential();
    assertEquals(1000.0, v[0], 0.0);
    // Ten steps of 0.01 bring the value down by a factor of e from 1000.
    assertEquals(1000.0 * Math.exp(-1), v[10], 1e-6);
  }

  @Test public void setValuesIsAllOrNothing() {
    MorsePotential morse = new MorsePotential(2.5, 0.01);
    assertFalse(morse.setValues(new String[] {"1", "abc", "3"}));
    assertArrayEquals(new double[] {50, 0.5, 1}, morse.getValues(), 0.0);
    assertTrue(morse.setValues(new String[] {"1", "2", "3"}));
    assertArrayEquals(new double[] {1, 2, 3}, morse.getValues(), 0.0);
  }

  @Test public void setPotentialResamplesToItsSteps() {
    Potential p = new CustomPotential(1, 0.1);
    double[] drawn = new double[40];
    for (int i = 0; i < drawn.length; i++) drawn[i] = i;
    p.setPotential(drawn);
    double[] v = p.getPotential();
    assertEquals(10, v.length);
    assertEquals(0.0, v[0], 0.0);
    // Size 1 at step 0.1 gives 10 samples from 40 drawn points, so sample i takes drawn point 4i:
    // sample 9 takes point 36.
    assertEquals(36.0, v[9], 0.0);
  }
}
