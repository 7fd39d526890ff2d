package jet.rptservice.engine.infocenter;

import java.util.Hashtable;
import java.util.Vector;

import jet.report.JetRptDataContainer;
import jet.reportset.JetRptReport;
import jet.rptservice.api.infocenter.IReportCenter;
import jet.rptservice.engine.JRSReportEngine;

/**
 * The run-time information of one report of a report set: its engine and the centers of the
 * views the engine runs.
 */
public class ReportCenter implements IReportCenter {
	private JRSReportEngine engine;
	private String rptName;
	private Hashtable viewCenters = new Hashtable();
	private Vector viewOrder = new Vector();

	public ReportCenter(JRSReportEngine engine, String rptName) {
		this.engine = engine;
		this.rptName = rptName;
		engine.setReportCenter(this);
	}

	public String getRptName() {
		return rptName;
	}

	public JRSReportEngine getReportEngine() {
		return engine;
	}

	public JetRptReport getReport() {
		return engine.getReport();
	}

	public ReportSetCenter getRptSetCenter() {
		return engine.getRptSetEngine().getReportSetCenter();
	}

	public void setReportViewCenter(String viewName, ReportViewCenter center) {
		if (!viewCenters.containsKey(viewName))
			viewOrder.addElement(viewName);
		viewCenters.put(viewName, center);
	}

	public ReportViewCenter getReportViewCenter(String viewName) {
		return viewName == null ? null : (ReportViewCenter) viewCenters.get(viewName);
	}

	public ReportViewCenter[] getReportViewCenters() {
		ReportViewCenter[] centers = new ReportViewCenter[viewOrder.size()];
		for (int i = 0; i < centers.length; i++)
			centers[i] = (ReportViewCenter) viewCenters.get(viewOrder.elementAt(i));
		return centers;
	}

	/** The names of the data sets the report's views are bound to. */
	public Vector getBindedDataSet() {
		Vector v = new Vector();
		ReportViewCenter[] centers = getReportViewCenters();
		for (int i = 0; i < centers.length; i++) {
			Vector used = centers[i].getUsedDataSet();
			for (int j = 0; used != null && j < used.size(); j++)
				if (!v.contains(used.elementAt(j)))
					v.addElement(used.elementAt(j));
		}
		if (v.isEmpty()) {
			JetRptReport rpt = getReport();
			String ds = rpt == null ? null : ReportViewCenter.dataSetNameOf(rpt);
			if (ds != null)
				v.addElement(ds);
		}
		return v;
	}

	/** The names of the report's views, in the order their centers were set. */
	public String[] getViewNames() {
		return (String[]) viewOrder.toArray(new String[viewOrder.size()]);
	}
}
