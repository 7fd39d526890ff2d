package jet.report.table;

import jet.controls.JetUnitNumber;
import jet.report.JetRptObject;

/**
 * A column of a table, with its width.
 */
public class JetRptTableColumn extends JetRptObject {

	public JetUnitNumber colWidth = new JetUnitNumber(this, "ColWidth");

	public JetRptTableColumn() {
	}
}
