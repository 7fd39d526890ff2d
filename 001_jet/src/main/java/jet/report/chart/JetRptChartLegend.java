package jet.report.chart;

/**
 * The legend of a chart.
 */
public class JetRptChartLegend extends jet.report.JetRptObject {

	public JetRptChartLegend() {
	}
}
