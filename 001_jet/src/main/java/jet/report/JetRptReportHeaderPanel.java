package jet.report;

/**
 * The report header panel: laid out once, at the start of the report.
 */
public class JetRptReportHeaderPanel extends JetRptHeaderPanel {

	public JetRptReportHeaderPanel() {
	}

	/** The type code of a report header. */
	public int getObjectType() {
		return 513;
	}
}
