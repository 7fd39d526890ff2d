package jet.report.chart;

import jet.report.JetRptDataContainer;

/**
 * A chart of a report: the data container that holds the chart's paper.
 */
public class JetRptChartPlatform extends JetRptDataContainer {

	public JetRptChartPlatform() {
	}

	public String getInstancePrefix() {
		return "Chart";
	}
}
