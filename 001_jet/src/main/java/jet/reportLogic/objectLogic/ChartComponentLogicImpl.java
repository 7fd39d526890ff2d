package jet.reportLogic.objectLogic;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.report.JetRptDataContainer;
import jet.report.chart.JetRptChartPlatform;

/**
 * The ChartComponentLogic that ObjectLogicFactory hands out. A chart is bound to a container
 * other than itself and other than a chart; a chart inside a table or section object can only
 * be bound to a container it is placed in.
 */
final class ChartComponentLogicImpl implements ChartComponentLogic {

	ChartComponentLogicImpl() {
	}

	public boolean isBoundable(JetRptChartPlatform chart, JetRptDataContainer container, boolean inTable) {
		if (chart == null || container == null || container == chart || container instanceof JetRptChartPlatform)
			return false;
		if (!inTable)
			return true;
		return isAncestor(container, chart);
	}

	public void setSameLevel(JetRptChartPlatform chart, JetObject parent) {
		chart.level.set(findDataContainer(parent) != null);
	}

	private static boolean isAncestor(JetObject ancestor, JetObject obj) {
		JetContainable p = obj.getParent();
		while (p != null) {
			if (p == ancestor)
				return true;
			p = p instanceof JetObject ? ((JetObject) p).getParent() : null;
		}
		return false;
	}

	private static JetRptDataContainer findDataContainer(JetObject obj) {
		Object o = obj;
		while (o != null) {
			if (o instanceof JetRptDataContainer)
				return (JetRptDataContainer) o;
			o = o instanceof JetObject ? ((JetObject) o).getParent() : null;
		}
		return null;
	}
}
