package jet.reportLogic.objectLogic;

import java.util.List;

import jet.report.JetRptSubReport;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.reportset.JetRptReport;

/**
 * The logic of the reports of a report set: the data sets and sub reports they use and their
 * bursting schemas.
 */
public interface ReportLogic {

	/** The data sets (JetRptDataSet) the report's data containers lay out, each once. */
	public List getUsedDataSet(JetRptReport report);

	/** The sub report objects (JetRptSubReport) of the report, in document order. */
	public List getAllSubReport(JetRptReport report);

	/** The report a sub report object runs, read from its report set; null when it can't be read. */
	public JetRptReport getSubOrLinkReport(JetRptSubReport subReport);

	/** Whether a data set of a sub report of the report has record security. */
	public boolean hasRecSecInSubReport(JetRptReport report);

	/** Whether the report has a bursting schema. */
	public boolean isBurstingReport(JetRptReport report);

	/** The bursting schema of this name of the report; null when it has none. */
	public BurstingSchema getBurstingSchema(JetRptReport report, String name);

	/** A copy of the report's whole tree with the objects' names kept, in the same report set. */
	public JetRptReport deepDupReportWithName(JetRptReport report);

	/** The data fields (JetRptDBField) of the report, in document order. */
	public java.util.List getAllRptDBFields(jet.reportset.JetRptReport report);
}
