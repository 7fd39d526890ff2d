package jet.ireport;

import jet.report.conditionalFormatting.JetRptReportFormulaClassSet;
import jet.report.conditionalFormatting.JetRptReportUFormulaSet;
import jet.report.mode.JetRptModeContainer;
import jet.report.mode.actions.JetRptActionContainer;

/**
 * A report as the object logic sees it: the report (JetRptReport) or library component
 * (JetLCObject) that template objects belong to.
 */
public interface IReport {

	/** The modes of the report. */
	public JetRptModeContainer getModeContainer();

	/** The actions of the report's renderers. */
	public JetRptActionContainer getActionContainer();

	/** The compiled conditional format classes of the report. */
	public JetRptReportFormulaClassSet getConditionalFormatClassSet();

	/** The report's formulas for a formula container key (made when it has none yet). */
	public JetRptReportUFormulaSet getUFormulaSet(String key);
}
