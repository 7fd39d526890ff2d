package jet.report.table;

import jet.report.JetRptContainer;

/**
 * The columns of a table's grid (JetRptTableColumn children), in order.
 */
public class JetRptTableColGroup extends JetRptContainer {

	public JetRptTableColGroup() {
	}

	public String getInstancePrefix() {
		return "TableColGroup";
	}

	/** The index of the column among the group's columns, or -1. */
	public int getColIndex(JetRptTableColumn column) {
		int n = 0;
		for (int i = 0; i < children.size(); i++) {
			if (children.elementAt(i) == column)
				return n;
			if (children.elementAt(i) instanceof JetRptTableColumn)
				n++;
		}
		return -1;
	}
}
