package jet.rptservice.api;

import java.util.Hashtable;

import jet.reportset.JetRptReportSet;
import jet.rptservice.pub.ReportDirectInfo;

/**
 * What a direct parse of a report set's templates found: the report set and, per report, its
 * ReportDirectInfo (data containers, their data sets, parameters and subreport links).
 */
public class RptSetDirectInfo {
	private JetRptReportSet reportSet;
	private Hashtable reportDirectInfos = new Hashtable();

	public RptSetDirectInfo(JetRptReportSet reportSet) {
		this.reportSet = reportSet;
	}

	public JetRptReportSet getReportSet() {
		return reportSet;
	}

	public void setReportDirectInfo(String rptName, ReportDirectInfo info) {
		reportDirectInfos.put(rptName, info);
	}

	public ReportDirectInfo getReportDirectInfo(String rptName) throws jet.rptservice.exception.JRTemplateParseException {
		return (ReportDirectInfo) reportDirectInfos.get(rptName);
	}

	/** A copy holding the same report set and a copy of each report's direct info, pointing at the copy. */
	public RptSetDirectInfo cloneIt() {
		RptSetDirectInfo copy = new RptSetDirectInfo(reportSet);
		for (java.util.Enumeration e = reportDirectInfos.keys(); e.hasMoreElements();) {
			String rptName = (String) e.nextElement();
			copy.reportDirectInfos.put(rptName, ((ReportDirectInfo) reportDirectInfos.get(rptName)).cloneIt(copy));
		}
		return copy;
	}
}
