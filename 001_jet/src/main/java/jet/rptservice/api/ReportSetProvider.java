package jet.rptservice.api;

import jet.reportset.JetRptReportSet;

/**
 * Gives the report set a key (a name or path) stands for, e.g. the target of a link or a sub report.
 */
public interface ReportSetProvider {

	public JetRptReportSet getReportSet(Object key);
}
