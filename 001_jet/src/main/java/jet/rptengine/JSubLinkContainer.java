package jet.rptengine;

import java.util.Vector;

import jet.report.JetRptObject;

/**
 * The conditions a sub, linked or detail report takes from the record it was opened from: each a
 * column of the sub report's data set, an operator and the value of the main report's column.
 */
public class JSubLinkContainer {
	private JetRptObject container;
	private Vector subLinks = new Vector();

	public JSubLinkContainer() {
	}

	/** The conditions of the sub links of container (a sub report, chart or crosstab). */
	public JSubLinkContainer(JetRptObject container) {
		this.container = container;
	}

	public JetRptObject getContainer() {
		return container;
	}

	/** Adds the condition: subColumn operator value. */
	public void addSubLink(String subColumn, String operator, Object value) {
		subLinks.addElement(new Object[] { subColumn, operator, value });
	}

	/** The conditions, each {sub column, operator, value}. */
	public Vector getSubLinks() {
		return subLinks;
	}
}
