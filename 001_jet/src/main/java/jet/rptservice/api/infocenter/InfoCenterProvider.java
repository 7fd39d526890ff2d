package jet.rptservice.api.infocenter;

/**
 * Hands out the run-time information centers of a report set engine: the set's, a report's and a
 * data set's.
 */
public interface InfoCenterProvider {
	IReportSetCenter getRptSetCenter();

	IReportCenter getReportCenter(String reportName);

	IDataSetCenter getDataSetCenter(String dataSetName);

	IReportViewCenter getReportViewCenter(String reportName, String viewName);
}
