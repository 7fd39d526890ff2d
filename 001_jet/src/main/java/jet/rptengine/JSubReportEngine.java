package jet.rptengine;

import jet.reportset.JetRptReport;
import jet.rptservice.engine.JRSReportEngine;

/**
 * The engine of a sub report's view, laid out inside the view of its parent report.
 */
public class JSubReportEngine extends JReportEngine {

	public JSubReportEngine(JRSReportEngine rptEngine, JetRptReport report, String viewName) {
		super(rptEngine, report, viewName);
	}
}
