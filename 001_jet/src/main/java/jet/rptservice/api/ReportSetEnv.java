package jet.rptservice.api;

/**
 * One report set of a saved burst run: the set, the reports and views it ran, the values of its
 * parameter forms and what each data set fetched.
 */
public interface ReportSetEnv {

	public String getReportSetName();

	public RSDBurstingProvidor.RptSetProvidor getRptSetProvidor();

	public String[] getReportNames();

	public String[] getReportViewNames(String rptName);

	public String[] getParameterFormValue(String formName, String appendStr, String paramName);

	public RSDBurstingProvidor.ResultSetProvidor getResultSetProvidor(String dataSetName);
}
