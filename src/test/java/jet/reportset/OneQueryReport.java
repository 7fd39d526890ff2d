package jet.reportset;

import jet.report.JetRptReportBody;
import jet.report.JetRptView;

/** The tests' report: one view whose body lays out a query of the catalog's data source "DS". */
public class OneQueryReport {

	/** Adds the query's data set and the report to the set and answers the report's body. */
	public static JetRptReportBody add(JetRptReportSet set, String queryName) {
		JetRptQueryDataSet ds = new JetRptQueryDataSet();
		ds.setDataSourceName("DS");
		ds.setQueryName(queryName);
		set.addDataSet(ds);
		JetRptReport rpt = new JetRptReport();
		set.add(rpt);
		JetRptView view = new JetRptView();
		rpt.add(view);
		JetRptReportBody body = new JetRptReportBody();
		body.dataSet.setReference(ds);
		view.add(body);
		return body;
	}
}
