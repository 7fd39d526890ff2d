package jet.report;

import java.awt.Rectangle;
import java.util.Vector;

import jet.controls.JetEnumeration;
import jet.controls.JetUnitNumber;

/**
 * A panel repeated on each page (page header or footer).
 */
public class JetRptPagePanel extends JetRptBreakContainer {

	/** The paper (type and orientation), the margins and what the page is used for. */
	public JetEnumeration pageType = new JetEnumeration(this, "PageType", 0);
	public JetEnumeration pageOrient = new JetEnumeration(this, "Orientation", 0);
	public JetEnumeration pageUsage = new JetEnumeration(this, "PageUsage", 0);
	public JetUnitNumber topmargin = new JetUnitNumber(this, "TopMargin");
	public JetUnitNumber rightmargin = new JetUnitNumber(this, "RightMargin");
	public JetUnitNumber bottommargin = new JetUnitNumber(this, "BottomMargin");
	public JetUnitNumber leftmargin = new JetUnitNumber(this, "LeftMargin");


	public JetRptPagePanel() {
		// the choices by name (the web services set them so): the paper sizes, then a custom size
		Vector types = new Vector();
		for (int i = 0; i < 10; i++)
			types.add(com.mirevo.webreport.PageTypes.getPrintPageType(i).strType());
		pageType.setPropertyChoice(types);
		pageOrient.setPropertyChoice(new Vector(java.util.Arrays.asList(com.mirevo.webreport.PageTypes.ORIENTNAMES)));
	}

	/** The page's bounds, in units. */
	public Rectangle getUnitBounds() {
		return new Rectangle(x.getUnit(), y.getUnit(), width.getUnit(), height.getUnit());
	}

	/** The part of the page inside the margins, in units. */
	public Rectangle getUnitClientBounds() {
		return new Rectangle(leftmargin.getUnit(), topmargin.getUnit(), width.getUnit() - leftmargin.getUnit() - rightmargin.getUnit(),
				height.getUnit() - topmargin.getUnit() - bottommargin.getUnit());
	}

	/** The page header panels (the sections before the report body). */
	public Vector getHeaders() {
		return sectionsAround(true);
	}

	/** The page footer panels (the sections after the report body). */
	public Vector getFooters() {
		return sectionsAround(false);
	}

	private Vector sectionsAround(boolean before) {
		Vector v = new Vector();
		boolean seenBody = false;
		for (int i = 0; i < children.size(); i++) {
			Object o = children.elementAt(i);
			if (o instanceof JetRptReportBody)
				seenBody = true;
			else if (o instanceof JetRptSection && seenBody != before)
				v.addElement(o);
		}
		return v;
	}
}
