package jet.report.table;

import jet.controls.JetBoolean;
import jet.report.JetRptDataContainer;

/**
 * A table of a report: a grid of columns and rows (header, groups with their headers and
 * footers, details, footer) whose cells hold report objects. A horizontal table runs its
 * records across instead of down.
 */
public class JetRptNewTable extends JetRptDataContainer {

	public JetBoolean horizontal = new JetBoolean(this, "Horizontal");

	public JetRptNewTable() {
	}

	public JetRptNewTable(boolean horizontal) {
		this.horizontal.set(horizontal);
	}

	public String getInstancePrefix() {
		return "Table";
	}
}
