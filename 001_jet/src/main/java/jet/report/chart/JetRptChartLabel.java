package jet.report.chart;

/**
 * A label of a chart (its title or an axis label).
 */
public class JetRptChartLabel extends JetRptChartComponent {

	public JetRptChartLabel() {
	}
}
