package jet.report;

/**
 * The report footer panel: laid out once, at the end of the report.
 */
public class JetRptReportFooterPanel extends JetRptFooterPanel {

	public JetRptReportFooterPanel() {
	}

	/** The type code of a report footer. */
	public int getObjectType() {
		return 516;
	}
}
