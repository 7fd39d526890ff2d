package jet.reportLogic.builder;

import chart.ChartDefinition;
import jet.report.chart.JetRptChartPlatform;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.action.Action;

/**
 * Builds the creation of a chart from its definition and title field; the action result is the
 * new chart, holding the definition (its paper is set up by the caller).
 */
public class CreateChartActionBuilder extends EditingActionBuilder {

	private ChartDefinition definition;
	private DisplayFieldInfo titleInfo;

	public CreateChartActionBuilder(ChartDefinition definition, DisplayFieldInfo titleInfo) {
		this.definition = definition;
		this.titleInfo = titleInfo;
	}

	private final CreatingAction action = new CreatingAction();

	public CreatingAction build() {
		JetRptChartPlatform obj = new JetRptChartPlatform();
		if (definition != null)
			obj.setChartDefinition(definition);
		action.addAtomicAction(new CreatedObjectAction(obj));
		return action;
	}
}
