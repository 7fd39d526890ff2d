package jet.report.chart;

import chart.ChartDefinition;

import jet.controls.JetString;
import jet.report.JetRptDataContainer;

/**
 * A chart of a report: the data container that holds the chart's paper.
 */
public class JetRptChartPlatform extends JetRptDataContainer {

	/** The chart definition (chart types and their values) in its string form. */
	public JetString chartDefinitionString = new JetString(this, "ChartDefinition");

	private transient ChartDefinition chartDefinition;
	private transient String parsedFrom;

	public JetRptChartPlatform() {
	}

	/** The chart definition, read from its string form when that changed. */
	public ChartDefinition getChartDefinition() {
		String s = chartDefinitionString.get();
		if (chartDefinition == null || (s != null && !s.equals(parsedFrom))) {
			chartDefinition = new ChartDefinition();
			if (s != null && s.length() > 0)
				chartDefinition.readFromString(s);
			parsedFrom = s;
		}
		return chartDefinition;
	}

	public void setChartDefinition(ChartDefinition definition) {
		chartDefinition = definition;
		parsedFrom = definition == null ? null : definition.writeToString();
		chartDefinitionString.set(parsedFrom);
	}

	public String getInstancePrefix() {
		return "Chart";
	}

	/** The name of the chart's style. */
	public JetString styleName = new JetString(this, "StyleName");
	/** Whether the chart summarizes the whole report (level 0) rather than its groups. */
	public jet.controls.JetBoolean level = new jet.controls.JetBoolean(this, "Level");
	/** The instance name of the data container whose data the chart shows, when bound to one. */
	public JetString boundDataContainer = new JetString(this, "BoundDataContainer");
}
