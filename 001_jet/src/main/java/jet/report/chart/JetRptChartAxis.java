package jet.report.chart;

import jet.controls.JetQualifyReference;
import jet.report.JetRptObject;

/**
 * An axis of a chart's paper; its labels are shown with the mode it refers to.
 */
public class JetRptChartAxis extends JetRptObject {

	public JetQualifyReference axisMode = new JetQualifyReference(this, "AxisMode");

	public JetRptChartAxis() {
	}
}
