package jet.reportLogic.objectLogic;

import jet.controls.JetObject;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.reportset.DataSet;

/**
 * The DataContainerLogic that ObjectLogicFactory hands out, and the base of the logic classes of
 * data containers (tables).
 */
class DataContainerLogicImpl implements DataContainerLogic, JetFilterExpLogic {

	public DataSet getUsedDataSet(JetRptDataContainer container) {
		return container == null ? null : container.getDataSet();
	}

	public JetRptDataContainer getDataContainer(JetRptObject obj, boolean includeSelf) {
		Object p = includeSelf ? obj : (obj == null ? null : obj.getParent());
		for (; p instanceof JetRptObject; p = ((JetRptObject) p).getParent()) {
			if (p instanceof JetRptDataContainer)
				return (JetRptDataContainer) p;
		}
		return null;
	}

	public JetRptDataContainer getBindDataContainer(JetObject obj) {
		JetRptDataContainer dc = obj instanceof JetRptObject ? getDataContainer((JetRptObject) obj, true) : null;
		while (dc != null && !isBindDataContainer(dc) && dc.dataInherit.get())
			dc = getDataContainer(dc, false);
		return dc;
	}

	public int getDataContainerType(JetRptDataContainer container) {
		DataSet ds = getUsedDataSet(container);
		return ds == null ? -1 : ds.getDataResourceType();
	}

	public boolean isBindDataContainer(JetRptDataContainer container) {
		return container.dataSet.getObject() != null;
	}

	public boolean isBlankDataContainer(JetRptDataContainer container) {
		return container == null || getUsedDataSet(container) == null;
	}

	/** Keeps the browser's filter on the container, under its filter type. */
	public void setBrowserJetFilterExpression(JetRptDataContainer container, jet.report.filter.JetFilterExpression filter, int type) {
		if (container != null)
			container.setBrowserFilter(type, filter);
	}

	public jet.report.filter.JetFilterExpression getDrillJetFilterExpression(JetRptDataContainer container) {
		return container == null ? null : container.getBrowserFilter(JetFilterExpLogic.DRILL_FILTER);
	}

	public jet.dataengine.api.expression.IExpression getDrillIExpression(JetRptDataContainer container) {
		jet.report.filter.JetFilterExpression f = getDrillJetFilterExpression(container);
		Object e = f == null ? null : f.expression.getObject();
		return e instanceof jet.dataengine.api.expression.IExpression ? (jet.dataengine.api.expression.IExpression) e : null;
	}
}
