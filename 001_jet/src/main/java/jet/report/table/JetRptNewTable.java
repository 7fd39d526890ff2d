package jet.report.table;

import jet.controls.JetBoolean;
import jet.report.JetRptDataContainer;

/**
 * A table of a report: a grid of columns and rows (header, groups with their headers and
 * footers, details, footer) whose cells hold report objects. A horizontal table runs its
 * records across instead of down.
 */
public class JetRptNewTable extends JetRptDataContainer {
	/** Whether the table's records are kept from users the record security denies. */
	public JetBoolean security = new JetBoolean(this, "Security");

	public boolean isSecurity() {
		return security.get();
	}


	public JetBoolean horizontal = new JetBoolean(this, "Horizontal");

	public JetRptNewTable() {
	}

	public JetRptNewTable(boolean horizontal) {
		this.horizontal.set(horizontal);
	}

	public String getInstancePrefix() {
		return "Table";
	}

	/** The table's columns (JetRptTableColumn children), in order. */
	public java.util.Vector getColumns() {
		java.util.Vector v = new java.util.Vector();
		java.util.Vector c = getChildren();
		for (int i = 0; i < c.size(); i++)
			if (c.elementAt(i) instanceof JetRptTableColumn)
				v.addElement(c.elementAt(i));
		return v;
	}

	/** The number of columns of the table. */
	public int getColumNum() {
		return getColumns().size();
	}

	/** The indexes of the columns that are shown (not invisible). */
	public jet.util.IntVector getShowColumns() {
		jet.util.IntVector v = new jet.util.IntVector();
		java.util.Vector cols = getColumns();
		for (int i = 0; i < cols.size(); i++) {
			jet.controls.JetProperty p = ((JetRptTableColumn) cols.elementAt(i)).getPropertyByName("Invisible");
			if (p == null || !Boolean.TRUE.equals(p.getObject()))
				v.addElement(i);
		}
		return v;
	}
}
