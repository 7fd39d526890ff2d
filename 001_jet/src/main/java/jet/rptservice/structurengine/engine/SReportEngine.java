package jet.rptservice.structurengine.engine;

import jet.rptservice.structurengine.engine.infocenter.SReportCenter;

/**
 * The structure engine of one report of a report set: the report's center, shared by the engines
 * of its views, and the set engine it belongs to.
 */
public class SReportEngine {

	private SRptSetEngine rptSetEngine;
	private SReportCenter reportCenter;

	public SReportEngine(SRptSetEngine rptSetEngine, String rptName) {
		this.rptSetEngine = rptSetEngine;
		this.reportCenter = new SReportCenter(rptName);
	}

	public SRptSetEngine getRptSetEngine() {
		return rptSetEngine;
	}

	public SReportCenter getReportCenter() {
		return reportCenter;
	}
}
