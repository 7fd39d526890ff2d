package jet.report.table;

import jet.controls.JetUnitNumber;
import jet.report.JetRptContainer;

/**
 * A row of a table (header, group header or footer, detail, footer); its children are the
 * cells of the row.
 */
public class JetRptTableRowObject extends JetRptContainer {

	public JetUnitNumber height = new JetUnitNumber(this, "Height");

	public JetRptTableRowObject() {
	}
}
