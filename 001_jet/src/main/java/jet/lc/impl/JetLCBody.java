/*
 * Exposes the body's box settings as four-element arrays, ordered top, right, bottom, left, and
 * builds a new array on each call. The margins are properties this class declares itself. The
 * border styles, widths, colors, paddings and background are read from properties it inherits.
 */
package jet.lc.impl;

import java.awt.Color;

import jet.controls.JetUnitNumber;
import jet.lc.LCBody;
import jet.report.JRObjectTemplate;

/**
 * The body of a library component: a container of report objects with margins, borders,
 * paddings and a background (arrays in the order top, right, bottom, left).
 */
public class JetLCBody extends JRObjectTemplate implements LCBody {

	/**
	 * Each margin is a separate property registered on this object under its own name, and
	 * getMarginsInUnit gathers the four in top, right, bottom, left order.
	 */
	public JetUnitNumber topMargin = new JetUnitNumber(this, "TopMargin");
	public JetUnitNumber rightMargin = new JetUnitNumber(this, "RightMargin");
	public JetUnitNumber bottomMargin = new JetUnitNumber(this, "BottomMargin");
	public JetUnitNumber leftMargin = new JetUnitNumber(this, "LeftMargin");

	public JetLCBody() {
	}

	public String getInstancePrefix() {
		return "LCBody";
	}

	public int[] getMarginsInUnit() {
		return new int[] {topMargin.getUnit(), rightMargin.getUnit(), bottomMargin.getUnit(), leftMargin.getUnit()};
	}

	public int[] getBorderStyles() {
		return new int[] {top.get(), right.get(), bottom.get(), left.get()};
	}

	public int[] getBorderWidthsInUnit() {
		return new int[] {topBorderWidth.getUnit(), rightBorderWidth.getUnit(), bottomBorderWidth.getUnit(),
				leftBorderWidth.getUnit()};
	}

	public Color[] getBorderColors() {
		return new Color[] {topBorderColor.get(), rightBorderColor.get(), bottomBorderColor.get(), leftBorderColor.get()};
	}

	public int[] getPaddingsInUnit() {
		return new int[] {topPadding.getUnit(), rightPadding.getUnit(), bottomPadding.getUnit(), leftPadding.getUnit()};
	}

	public Color getBackground() {
		return backColor.get();
	}
}
