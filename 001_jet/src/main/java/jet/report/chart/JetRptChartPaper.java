package jet.report.chart;

import jet.report.JRObjectTemplate;

/**
 * The paper of a chart (object type 72): the plot with its axes.
 */
public class JetRptChartPaper extends JetRptChartComponent {

	public JetRptChartAxis axisX = new JetRptChartAxis();
	public JetRptChartAxis axisZ = new JetRptChartAxis();

	public JetRptChartPaper() {
	}

	public int getObjectType() {
		return 72;
	}

	/** Puts the paper back to its default place: the whole area of its chart. */
	public void resetDefault(JetRptChartPlatform chart) {
		x.set(0);
		y.set(0);
		if (chart != null) {
			width.set(chart.width.get());
			height.set(chart.height.get());
		}
	}
}
