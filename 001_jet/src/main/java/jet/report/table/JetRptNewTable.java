package jet.report.table;

import jet.controls.JetBoolean;
import jet.report.JetRptDataContainer;

/**
 * A table of a report: a grid of columns and rows (header, groups with their headers and
 * footers, details, footer) whose cells hold report objects. A horizontal table runs its
 * records across instead of down.
 */
public class JetRptNewTable extends JetRptDataContainer {
	/** Which records are shown (all, top or bottom N from a start position) and how they are sorted. */
	public jet.controls.JetEnumeration selectType = new jet.controls.JetEnumeration(this, "SelectType", 0);
	public jet.controls.JetNumber selectN = new jet.controls.JetNumber(this, "SelectN");
	public jet.controls.JetNumber selectStartPosition = new jet.controls.JetNumber(this, "SelectStartPosition");
	public jet.controls.JetVector sortBy = new jet.controls.JetVector(this, "SortBy", new java.util.Vector());
	public jet.controls.JetVector sortOrder = new jet.controls.JetVector(this, "SortOrder", new java.util.Vector());
	/** The style file the table is formatted with, and whether it takes the report's style instead. */
	public jet.controls.JetString styleFile = new jet.controls.JetString(this, "StyleFile");
	public jet.controls.JetBoolean styleInherit = new jet.controls.JetBoolean(this, "StyleInherit", true);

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
