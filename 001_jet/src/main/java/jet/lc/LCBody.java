package jet.lc;

import java.awt.Color;

import jet.controls.JetContainable;

/**
 * The body of a library component: the report objects it shows, with the body's margins,
 * borders, paddings and background. Four-element arrays are in the order top, right, bottom,
 * left.
 */
public interface LCBody extends JetContainable {

	public String getInstNameDirectly();

	public int[] getMarginsInUnit();

	public int[] getBorderStyles();

	public int[] getBorderWidthsInUnit();

	public Color[] getBorderColors();

	public int[] getPaddingsInUnit();

	public Color getBackground();
}
