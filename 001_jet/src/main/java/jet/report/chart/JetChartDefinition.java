package jet.report.chart;

import chart.ChartDefinition;
import jet.controls.JetObject;
import jet.controls.JetProperty;

/**
 * A property that holds a chart's definition as a whole (the definition object, not its text).
 */
public class JetChartDefinition extends JetProperty {

	public JetChartDefinition(JetObject owner, String name) {
		super(owner, name);
	}

	public ChartDefinition getChartDefinition() {
		Object o = getObject();
		return o instanceof ChartDefinition ? (ChartDefinition) o : null;
	}

	public void setChartDefinition(ChartDefinition definition) {
		setObject(definition);
	}
}
