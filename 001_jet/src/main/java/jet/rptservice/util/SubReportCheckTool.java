package jet.rptservice.util;

import java.util.Vector;

import jet.report.JetRptObject;
import jet.report.JetRptSubReport;
import jet.reportset.JetRptReport;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.SubReportInfo;

/**
 * Builds the sub report tree of a report view and refuses a loop: a sub report that runs, directly
 * or further down, a report it is itself part of.
 */
public class SubReportCheckTool {

	/**
	 * The tree of the sub reports of rpt (the root stands for rpt itself), each loaded by loader;
	 * null when rpt holds no sub report.
	 * @param rptPath the path of the report set rpt is in
	 */
	public SubReportInfo checkSubReportLoop(JetRptReport rpt, String rptPath, SubRptLoader loader)
			throws JRScheduleException {
		SubReportInfo root = new SubReportInfo(rptPath, rpt.getInstName());
		Vector ancestors = new Vector();
		ancestors.addElement(key(rptPath, rpt.getInstName()));
		JReportEngine engine = loader.rptCenter == null ? null
				: loader.rptCenter.getReportEngine().getViewEngine(rpt.getCurViewName());
		walk(rpt, rptPath, root, loader, engine, ancestors);
		return root.getChildren().isEmpty() ? null : root;
	}

	private void walk(JetRptObject o, String rptPath, SubReportInfo parent, SubRptLoader loader,
			JReportEngine parentEngine, Vector ancestors) throws JRScheduleException {
		Vector children = o.getChildren();
		for (int i = 0; children != null && i < children.size(); i++) {
			Object c = children.elementAt(i);
			if (!(c instanceof JetRptObject))
				continue;
			if (!(c instanceof JetRptSubReport)) {
				walk((JetRptObject) c, rptPath, parent, loader, parentEngine, ancestors);
				continue;
			}
			JetRptSubReport sub = (JetRptSubReport) c;
			String path = SubRptLoader.getSubRptSetPath(rptPath, sub);
			if (path != null && ancestors.contains(key(path, sub.report.get())))
				throw new JRScheduleException(0, new Object[] { path + "#" + sub.report.get() }, null);
			SubReportInfo info = loader.load(parent, sub, rptPath, parentEngine);
			if (info == null || info.getSubRptSetEngine() == null)
				continue;
			JReportEngine subEngine = info.getSubRptViewEngine();
			if (subEngine == null)
				continue;
			if (ancestors.contains(key(path, info.getRptName())))
				throw new JRScheduleException(0, new Object[] { path + "#" + info.getRptName() }, null);
			ancestors.addElement(key(path, info.getRptName()));
			walk(subEngine.getReport(), info.getRptPath(), info, loader, subEngine, ancestors);
			ancestors.removeElementAt(ancestors.size() - 1);
		}
	}

	private static String key(String path, String rptName) {
		return path + "#" + rptName;
	}
}
