package jet.report;

import jet.controls.JetUnitNumber;

/**
 * The body of a report view: its sections, bound to the report's data set.
 */
public class JetRptReportBody extends JetRptDataContainer {

	public JetUnitNumber topMargin = new JetUnitNumber(this, "TopMargin");
	public JetUnitNumber leftMargin = new JetUnitNumber(this, "LeftMargin");
	public JetUnitNumber rightMargin = new JetUnitNumber(this, "RightMargin");
	public JetUnitNumber bottomMargin = new JetUnitNumber(this, "BottomMargin");

	public JetRptReportBody() {
	}

	public String getInstancePrefix() {
		return "ReportBody";
	}
}
