package jet.report.table;

import jet.report.JetRptGroupPanel;

/**
 * A group of a table: its header and footer rows around the rows of its details or inner
 * groups.
 */
public class JetRptTableGroup extends JetRptGroupPanel {

	public JetRptTableGroup() {
	}

	public String getInstancePrefix() {
		return "TableGroup";
	}
}
