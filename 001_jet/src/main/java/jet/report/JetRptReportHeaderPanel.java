package jet.report;

/**
 * The report header panel: laid out once, at the start of the report.
 */
public class JetRptReportHeaderPanel extends JetRptHeaderPanel {

	public JetRptReportHeaderPanel() {
	}
}
