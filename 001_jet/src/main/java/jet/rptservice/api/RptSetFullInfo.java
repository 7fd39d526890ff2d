package jet.rptservice.api;

import java.util.Hashtable;

import java.util.Iterator;
import java.util.Vector;

import jet.reportset.JetRptReportSet;
import jet.rptservice.exception.JRTemplateParseException;
import jet.rptservice.pub.DataContainerDirectInfo;
import jet.rptservice.pub.DataSetFullInfo;
import jet.rptservice.pub.ReportDirectInfo;
import jet.rptservice.pub.ReportFullInfo;
import jet.universe.JetUUniverse;
import jet.universe.tools.ParseParametersForQueryFactory;

/**
 * What a full parse of a report set's templates over its catalog found: beside the direct
 * information, each report's ReportFullInfo and each data set's DataSetFullInfo.
 */
public class RptSetFullInfo {
	private RptSetDirectInfo directInfo;
	private JetUUniverse universe;
	private Hashtable reportFullInfos = new Hashtable();
	private Hashtable dataSetInfos = new Hashtable();

	public RptSetFullInfo(RptSetDirectInfo directInfo, JetUUniverse universe) {
		this.directInfo = directInfo;
		this.universe = universe;
	}

	public JetRptReportSet getReportSet() {
		return directInfo.getReportSet();
	}

	/** the names of the report set's reports */
	public String[] getReportNames() {
		return getReportSet().getAllReportsName();
	}

	public ReportDirectInfo getReportDirectInfo(String rptName) throws JRTemplateParseException {
		return directInfo.getReportDirectInfo(rptName);
	}

	public void setReportFullInfo(String rptName, ReportFullInfo info) {
		reportFullInfos.put(rptName, info);
	}

	public ReportFullInfo getReportFullInfo(String rptName) {
		return (ReportFullInfo) reportFullInfos.get(rptName);
	}

	public void setDataSetInfo(String dataSetName, DataSetFullInfo info) {
		dataSetInfos.put(dataSetName, info);
	}

	public DataSetFullInfo getDataSetInfo(String dataSetName) {
		return (DataSetFullInfo) dataSetInfos.get(dataSetName);
	}

	/** the data sets the data containers of the reports are bound to, each once */
	public String[] getUsedDataSetNames(String[] rptNames) throws JRTemplateParseException {
		Vector names = new Vector();
		for (int i = 0; rptNames != null && i < rptNames.length; i++) {
			ReportDirectInfo rdi = getReportDirectInfo(rptNames[i]);
			if (rdi == null)
				continue;
			for (Iterator it = rdi.getContainerDirectInfos().iterator(); it.hasNext();) {
				String ds = ((DataContainerDirectInfo) it.next()).getDataSetName();
				if (ds != null && !names.contains(ds))
					names.addElement(ds);
			}
		}
		return (String[]) names.toArray(new String[names.size()]);
	}

	/**
	 * the parameter names the catalog query uses, upper-cased as the parameter buffers key them;
	 * null when the catalog does not hold it
	 */
	public String[] getQueryParamNames(String dataSourceName, String queryName) {
		try {
			String[] found = ParseParametersForQueryFactory.CreateParseParametersForQuery(universe, dataSourceName,
					queryName).getParameterNamesInQuery();
			String[] names = found == null ? null : new String[found.length];
			for (int i = 0; names != null && i < names.length; i++)
				names[i] = found[i].toUpperCase();
			return names;
		} catch (Exception e) {
			return null;
		}
	}
}
