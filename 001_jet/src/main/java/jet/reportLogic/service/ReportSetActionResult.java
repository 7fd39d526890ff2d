package jet.reportLogic.service;

/**
 * What an edit did to a report set: the results on each report view's data containers and on
 * the data sets. The design service keeps it under the engine keyword and hands it to the next
 * run.
 */
public class ReportSetActionResult {
	private ReportActionResult[] reportActionResults;
	private DataSetActionResult[] dataSetActionResults;

	public ReportSetActionResult(ReportActionResult[] reportActionResults, DataSetActionResult[] dataSetActionResults) {
		this.reportActionResults = reportActionResults == null ? new ReportActionResult[0] : reportActionResults;
		this.dataSetActionResults = dataSetActionResults == null ? new DataSetActionResult[0] : dataSetActionResults;
	}

	public ReportActionResult[] getReportActionResults() {
		return reportActionResults;
	}

	public DataSetActionResult[] getDataSetActionResults() {
		return dataSetActionResults;
	}

	/** The result on the report view, or null when the edit did nothing to it. */
	public ReportActionResult getReportActionResult(String reportName, String viewName) {
		for (int i = 0; i < reportActionResults.length; i++) {
			ReportActionResult r = reportActionResults[i];
			if (equal(r.getReportName(), reportName) && equal(r.getViewName(), viewName))
				return r;
		}
		return null;
	}

	public DataContainerActionResult[] getDataContainerActionResults(String reportName, String viewName) {
		ReportActionResult r = getReportActionResult(reportName, viewName);
		return r == null ? null : r.getDataContainerActionResults();
	}

	public String[] getActionDataContainerNamesWithOp(String reportName, String viewName, int op) {
		ReportActionResult r = getReportActionResult(reportName, viewName);
		return r == null ? null : r.getActionDataContainerNamesWithOp(op);
	}

	public String[] getActionDataContainerNamesWithDataLevel(String reportName, String viewName, int dataLevel) {
		ReportActionResult r = getReportActionResult(reportName, viewName);
		return r == null ? null : r.getActionDataContainerNamesWithDataLevel(dataLevel);
	}

	private static boolean equal(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
