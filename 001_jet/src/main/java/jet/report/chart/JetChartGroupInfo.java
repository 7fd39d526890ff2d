package jet.report.chart;

/**
 * How a chart groups the values of one axis (category or series) at run time; the structure
 * engine hands it on with the axis's group field.
 */
public class JetChartGroupInfo {

	public JetChartGroupInfo() {
	}
}
