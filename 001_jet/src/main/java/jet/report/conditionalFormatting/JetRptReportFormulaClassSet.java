package jet.report.conditionalFormatting;

import jet.report.JetRptContainer;

/**
 * The compiled formula classes (JetRptReportFormulaClass) of a report.
 */
public class JetRptReportFormulaClassSet extends JetRptContainer {

	public JetRptReportFormulaClassSet() {
	}
}
