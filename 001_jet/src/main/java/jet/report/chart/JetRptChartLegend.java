package jet.report.chart;

/**
 * The legend of a chart.
 */
public class JetRptChartLegend extends JetRptChartComponent {

	public JetRptChartLegend() {
	}
}
