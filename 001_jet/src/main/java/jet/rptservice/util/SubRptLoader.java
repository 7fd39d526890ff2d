package jet.rptservice.util;

import java.util.Vector;

import jet.report.JetRptSubReport;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.ReportSetProvider;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.rptservice.engine.infocenter.SubReportInfo;
import jet.rptservice.pub.RSDInfo;

/**
 * Loads the sub reports of a report view while its sub report tree is built: reads the report set
 * a sub report object names, makes a sub report set engine for it and the engine of the view the
 * sub report runs.
 */
public class SubRptLoader {
	protected JRptSetEngine rptSetEngine;
	protected ReportCenter rptCenter;
	protected RSDInfo rsdInfo;

	/**
	 * @param rsdInfo the RSD the run restores, whose sub report sets are taken as saved; null for
	 *            a run from the data
	 */
	public SubRptLoader(JRptSetEngine rptSetEngine, ReportCenter rptCenter, RSDInfo rsdInfo) {
		this.rptSetEngine = rptSetEngine;
		this.rptCenter = rptCenter;
		this.rsdInfo = rsdInfo;
	}

	/** The report set file a sub report object runs, relative to the path of the report set it is in. */
	public static String getSubRptSetPath(String rptPath, JetRptSubReport obj) {
		String set = obj.reportSet.get();
		if (set == null || set.length() == 0)
			return null;
		if (rptPath == null || new java.io.File(set).isAbsolute())
			return set;
		return rptPath.endsWith("/") || rptPath.endsWith(java.io.File.separator) ? rptPath + set
				: rptPath + java.io.File.separator + set;
	}

	/** The report a sub report object runs: the one it names, else its set's current report. */
	public static String getSubRptName(JetRptSubReport obj, JetRptReportSet set) {
		String rpt = obj.report.get();
		return rpt != null && rpt.length() > 0 ? rpt : set.getCurReportId();
	}

	/**
	 * Makes the node of a sub report object under parent, with its engines.
	 * @param parentEngine the view engine the sub report is laid out in
	 */
	public SubReportInfo load(SubReportInfo parent, JetRptSubReport obj, String rptPath, JReportEngine parentEngine)
			throws JRScheduleException {
		String path = getSubRptSetPath(rptPath, obj);
		if (path == null)
			return null;
		JetRptReportSet set = loadReportSet(path);
		if (set == null)
			throw new JRScheduleException(0, new Object[] { path }, null);
		String rptName = getSubRptName(obj, set);
		JetRptReport rpt = set.getReport(rptName);
		if (rpt == null)
			throw new JRScheduleException(0, new Object[] { path + "#" + rptName }, null);
		// the sub report's objects run under names of their own: its alias is the object's run-time name
		JetRptReport parentRpt = JetRptReport.getReport(obj);
		if (parentRpt != null)
			rpt.setRuntimeReportAlias(parentRpt.getRuntimeReportAlias() + "__" + obj.getInstName());
		String viewName = obj.view.get();
		if (viewName == null || viewName.length() == 0)
			viewName = rpt.getCurViewName();

		SubReportInfo info = new SubReportInfo(parent, obj, parentPath(path), path, rptName);
		JSubRptSetEngine subEngine = new JSubRptSetEngine(rptSetEngine, parentEngine, path, set, false);
		subEngine.setRSDKey(rptSetEngine.getMainRptSetEngine().genRSDKey());
		Vector views = new Vector();
		views.addElement(viewName);
		subEngine.prepareReportEngines(new String[] { rptName }, new Vector[] { views });
		info.setSubRptSetEngine(subEngine);
		JReportEngine view = subEngine.getReportViewEngine(rptName, viewName);
		if (view instanceof JSubReportEngine)
			info.setSubRptViewEngine((JSubReportEngine) view);
		return info;
	}

	protected JetRptReportSet loadReportSet(String path) throws JRScheduleException {
		if (rsdInfo != null) {
			String[] names = rsdInfo.getRptSetNames();
			for (int i = 1; i < names.length; i++)
				if (path.equals(names[i]) && rsdInfo.getRptSet(i) != null)
					return rsdInfo.getRptSet(i);
		}
		ReportSetProvider provider = rptSetEngine.getReportSetProvider();
		if (provider != null) {
			JetRptReportSet set = provider.getReportSet(path);
			if (set != null)
				return set;
		}
		try {
			return ReportTools.loadReportSet(path, null, true, rptSetEngine.getUniverse());
		} catch (Exception e) {
			throw new JRScheduleException(0, new Object[] { path }, e);
		}
	}

	private static String parentPath(String path) {
		String p = new java.io.File(path).getParent();
		return p == null ? "" : p;
	}
}
