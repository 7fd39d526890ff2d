/*
 * Describes the page a library component is printed on. The page type and orientation are
 * enumeration codes that default to 0, the size comes from the inherited width and height, and the
 * four margins are returned as a new array ordered top, right, bottom, left.
 */
package jet.lc.impl;

import jet.controls.JetEnumeration;
import jet.controls.JetUnitNumber;
import jet.lc.LCPrintPage;
import jet.report.JRObjectTemplate;

/**
 * The page a library component is printed on: paper type, orientation, size and margins.
 */
public class JetLCPrintPage extends JRObjectTemplate implements LCPrintPage {

	public JetEnumeration pageType = new JetEnumeration(this, "PageType", 0);
	public JetEnumeration pageOrient = new JetEnumeration(this, "PageOrientation", 0);
	public JetUnitNumber topMargin = new JetUnitNumber(this, "TopMargin");
	public JetUnitNumber rightMargin = new JetUnitNumber(this, "RightMargin");
	public JetUnitNumber bottomMargin = new JetUnitNumber(this, "BottomMargin");
	public JetUnitNumber leftMargin = new JetUnitNumber(this, "LeftMargin");

	public JetLCPrintPage() {
	}

	public String getInstancePrefix() {
		return "LCPrintPage";
	}

	public int getPageType() {
		return pageType.get();
	}

	public int getPageOrient() {
		return pageOrient.get();
	}

	public int getWidthInUnit() {
		return width.getUnit();
	}

	public int getHeightInUnit() {
		return height.getUnit();
	}

	/**
	 * A new array is built on each call, so changing it leaves the stored margins unchanged.
	 */
	public int[] getMarginsInUnit() {
		return new int[] {topMargin.getUnit(), rightMargin.getUnit(), bottomMargin.getUnit(), leftMargin.getUnit()};
	}
}
