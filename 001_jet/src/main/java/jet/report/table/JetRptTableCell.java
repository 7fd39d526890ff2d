package jet.report.table;

import jet.report.JRObjectTemplate;

/**
 * A cell of a table row; it holds the report objects placed in it.
 */
public class JetRptTableCell extends JRObjectTemplate {

	public JetRptTableCell() {
	}

	public String getInstancePrefix() {
		return "TableCell";
	}
}
