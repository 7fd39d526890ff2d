package jet.rptservice.api.infocenter;

import jet.reportset.JetRptReportSet;

/**
 * The run-time information of a report set: its template and its data sets' names.
 */
public interface IReportSetCenter {
	JetRptReportSet getRptSet();

	String[] getDataSetNames();
}
