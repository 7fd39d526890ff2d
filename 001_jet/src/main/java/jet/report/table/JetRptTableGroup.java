package jet.report.table;

import jet.report.JetRptContainer;

/**
 * A group of a table: its header and footer rows around the rows of its details or inner
 * groups.
 */
public class JetRptTableGroup extends JetRptContainer {

	public JetRptTableGroup() {
	}

	public String getInstancePrefix() {
		return "TableGroup";
	}
}
