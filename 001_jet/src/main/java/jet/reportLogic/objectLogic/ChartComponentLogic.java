package jet.reportLogic.objectLogic;

import jet.controls.JetObject;
import jet.report.JetRptDataContainer;
import jet.report.chart.JetRptChartPlatform;

/**
 * The logic of charts: which data containers a chart may be bound to, and a chart's level
 * relative to the container it is placed in.
 */
public interface ChartComponentLogic {

	/** Whether the chart may show the data of the container (inTable: the chart is in a table or section object). */
	public boolean isBoundable(JetRptChartPlatform chart, JetRptDataContainer container, boolean inTable);

	/** Marks whether the chart sits at the level of its parent's data (a chart placed in a data container). */
	public void setSameLevel(JetRptChartPlatform chart, JetObject parent);
}
