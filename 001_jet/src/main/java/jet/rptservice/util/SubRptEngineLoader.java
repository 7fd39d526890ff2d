package jet.rptservice.util;

import jet.report.JetRptSubReport;
import jet.rptengine.JReportEngine;
import jet.rptservice.engine.infocenter.SubReportInfo;

/**
 * Gives the sub reports of a view engine whose sub report engines were already made: the tree is
 * built again over the existing engines, nothing is loaded.
 */
public class SubRptEngineLoader extends SubRptLoader {
	private JReportEngine engine;

	public SubRptEngineLoader(JReportEngine engine) {
		super(engine.getRptSetEngine(), engine.getReportCenter(), null);
		this.engine = engine;
	}

	public SubReportInfo load(SubReportInfo parent, JetRptSubReport obj, String rptPath, JReportEngine parentEngine) {
		SubReportInfo root = engine.getReportViewCenter().getSubRptInfo();
		if (root == null)
			return null;
		PreOrderIterator it = new PreOrderIterator(root);
		while (it.hasNext()) {
			SubReportInfo old = (SubReportInfo) it.next();
			if (old.getSubReport() == obj) {
				SubReportInfo info = new SubReportInfo(parent, obj, old.getRptPath(), old.getSubRptSetName(),
						old.getRptName());
				info.setShared(old.isShared());
				info.setRSDIndex(old.getRsdIndex());
				info.setSubRptSetEngine(old.getSubRptSetEngine());
				info.setSubRptViewEngine(old.getSubRptViewEngine());
				return info;
			}
		}
		return null;
	}
}
