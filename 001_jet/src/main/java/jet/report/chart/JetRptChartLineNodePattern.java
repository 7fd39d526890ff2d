package jet.report.chart;

import jet.controls.JetColor;
import jet.controls.JetNumber;
import jet.report.JetRptObject;

/**
 * How the nodes of one line of a line chart are drawn: the node shape, its size and color.
 */
public class JetRptChartLineNodePattern extends JetRptObject {

	public JetNumber shape = new JetNumber(this, "Shape");
	public JetNumber size = new JetNumber(this, "Size");
	public JetColor color = new JetColor(this, "Color");

	public JetRptChartLineNodePattern() {
	}

	public String getInstancePrefix() {
		return "LineNodePattern";
	}
}
