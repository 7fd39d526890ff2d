package jet.report.chart;

/**
 * A part of a chart (its paper, axes, legend, labels ...), found among the chart's children by
 * instance name.
 */
public class JetRptChartComponent extends jet.report.JRObjectTemplate {

	public JetRptChartComponent() {
	}
}
