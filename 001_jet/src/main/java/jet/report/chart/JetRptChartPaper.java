package jet.report.chart;

import jet.report.JRObjectTemplate;

/**
 * The paper of a chart (object type 72): the plot with its axes.
 */
public class JetRptChartPaper extends JRObjectTemplate {

	public JetRptChartAxis axisX = new JetRptChartAxis();
	public JetRptChartAxis axisZ = new JetRptChartAxis();

	public JetRptChartPaper() {
	}

	public int getObjectType() {
		return 72;
	}
}
