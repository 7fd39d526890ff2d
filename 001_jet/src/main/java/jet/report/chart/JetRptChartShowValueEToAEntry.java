package jet.report.chart;

import jet.controls.JetQualifyReference;
import jet.report.JetRptObject;

/**
 * The binding of a chart's shown values to a mode, whose renderer's events run actions.
 */
public class JetRptChartShowValueEToAEntry extends JetRptObject {

	private JetQualifyReference showValueMode = new JetQualifyReference(this, "ShowValueMode");

	public JetRptChartShowValueEToAEntry() {
	}

	public JetQualifyReference getShowValueModeProperty() {
		return showValueMode;
	}
}
