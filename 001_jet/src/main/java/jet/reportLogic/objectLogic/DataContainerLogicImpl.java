/*
 * Answers data questions about report objects by walking the parent chain: the nearest data
 * container, the container holding its own data set, and a container's data set, filters and
 * mapping names. Browse filters are kept on the container by type, and the filter that is read
 * falls back to the data set's expression.
 */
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
		// The walk stops at the first parent that is not a report object, giving null when no
		// container lies below it.
		for (; p instanceof JetRptObject; p = ((JetRptObject) p).getParent()) {
			if (p instanceof JetRptDataContainer)
				return (JetRptDataContainer) p;
		}
		return null;
	}

	public JetRptDataContainer getBindDataContainer(JetObject obj) {
		JetRptDataContainer dc = obj instanceof JetRptObject ? getDataContainer((JetRptObject) obj, true) : null;
		// Climbs only while the container has no data set of its own and inherits data; a
		// non-inheriting container without a data set is returned as it is. An object that is not
		// a report object gives null.
		while (dc != null && !isBindDataContainer(dc) && dc.dataInherit.get())
			dc = getDataContainer(dc, false);
		return dc;
	}

	/**
	 * What the container's data comes from: 0 nothing yet (a blank container; the business logic
	 * comes with the request), 1 a query of the catalog, 2 a business view (business logic).
	 */
	public int getDataContainerType(JetRptDataContainer container) {
		DataSet ds = getUsedDataSet(container);
		// A resource type of 0 maps to 1 (query), and any other value maps to 2.
		return ds == null ? 0 : ds.getDataResourceType() == 0 ? 1 : 2;
	}

	public boolean isBindDataContainer(JetRptDataContainer container) {
		// Checks only the container's own data set property, so the container must not be null.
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
		// Only an IExpression is returned; any other value gives null.
		Object e = f == null ? null : f.expression.getObject();
		return e instanceof jet.dataengine.api.expression.IExpression ? (jet.dataengine.api.expression.IExpression) e : null;
	}

	public jet.dataengine.api.expression.IExpression getIExpression(JetRptDataContainer container) {
		if (container == null)
			return null;
		jet.report.filter.JetFilterExpression f = container.getBrowserFilter(0);
		Object e = f == null ? null : f.expression.getObject();
		// The data set's expression is used only when browse filter 0 holds no IExpression.
		if (e instanceof jet.dataengine.api.expression.IExpression)
			return (jet.dataengine.api.expression.IExpression) e;
		return container.getDataSet() == null ? null : container.getDataSet().getIExpression();
	}

	public void clearBrowserIExpression(JetRptDataContainer container, int type) {
		if (container != null)
			container.setBrowserFilter(type, null);
	}

	public int getDataControlType(JetRptObject obj, String property) {
		// The property name plays no part.
		return obj instanceof JetRptDataContainer ? 1 : 0;
	}

	public java.util.List getAvailableRscListForConditionFM(jet.report.JetRptField field, boolean olap) {
		DataSet ds = jet.rptservice.util.ReportTools.getDataSet(field);
		// Only a JetRptDataSet yields names; olap plays no part, and the result is a fresh copy.
		if (ds instanceof jet.reportset.JetRptDataSet)
			return new java.util.ArrayList(ObjectLogicFactory.getDataSetLogic().getResourceNames((jet.reportset.JetRptDataSet) ds));
		return new java.util.ArrayList();
	}

	public java.util.Vector getUsedMappingNames(JetRptDataContainer container, boolean upper, boolean deep) {
		java.util.Vector names = new java.util.Vector();
		if (container != null)
			collectMappingNames(container, upper, deep, names);
		return names;
	}

	private static void collectMappingNames(JetObject parent, boolean upper, boolean deep, java.util.Vector names) {
		java.util.Vector c = parent.getChildren();
		for (int i = 0; c != null && i < c.size(); i++) {
			Object o = c.elementAt(i);
			if (o instanceof jet.report.JetRptDBField) {
				String n = ((jet.report.JetRptDBField) o).columnName.get();
				// Upper-casing comes before the duplicate check, so "id" and "ID" count once when
				// upper is set.
				if (n != null && upper)
					n = n.toUpperCase();
				if (n != null && !names.contains(n))
					names.addElement(n);
			}
			// Without deep, nested data containers are not entered; the given container is always
			// searched, since it is where the walk starts.
			if (o instanceof JetObject && (deep || !(o instanceof JetRptDataContainer)))
				collectMappingNames((JetObject) o, upper, deep, names);
		}
	}
}
