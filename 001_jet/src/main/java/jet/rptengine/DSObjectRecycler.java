package jet.rptengine;

import jet.report.JetRptDetailPanel;
import jet.report.JetRptSubReport;
import jet.report.chart.JetRptChartPlatform;
import jet.util.TreeIterater;

/**
 * Decides whether the result sections of a detail panel can be reused from record to record:
 * only when the panel holds no sub report or chart, whose results depend on more than the record.
 */
public class DSObjectRecycler {

	public static void setRecycleStatus(JetRptDetailPanel detail) {
		boolean recyclable = true;
		TreeIterater it = new TreeIterater(detail, false);
		Object o;
		while (recyclable && (o = it.next()) != null) {
			if (o instanceof JetRptSubReport || o instanceof JetRptChartPlatform)
				recyclable = false;
		}
		detail.setRecyclable(recyclable);
	}
}
