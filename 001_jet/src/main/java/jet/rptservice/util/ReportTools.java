package jet.rptservice.util;

import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;

/**
 * Lookups on report templates that the report services share.
 */
public class ReportTools {

	/**
	 * The data container obj sits in, obj itself when it is one and includeSelf is true; null
	 * when there is none.
	 */
	public static JetRptDataContainer getDataContainer(JetRptObject obj, boolean includeSelf) {
		return ObjectLogicFactory.getDataContainerLogic().getDataContainer(obj, includeSelf);
	}

	/** The data set that the data container of obj (or obj itself) lays out; null when none. */
	public static DataSet getDataSet(JetRptObject obj) {
		JetRptDataContainer dc = getDataContainer(obj, true);
		return dc == null ? null : ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(dc);
	}

	/** The current report of the set and that report's current view: { reportName, viewName }. */
	public static String[] getCurrentReportName(JetRptReportSet rptSet) {
		String rptName = rptSet.getCurReportId();
		JetRptReport rpt = rptSet.getReport(rptName);
		return new String[] { rptName, rpt == null ? null : rpt.getCurViewName() };
	}
}
