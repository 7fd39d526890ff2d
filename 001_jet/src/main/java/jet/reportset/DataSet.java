package jet.reportset;

import jet.universe.JetUUniverse;

/**
 * A data set of a report set: the records one query (or business view) of the catalog gives.
 */
public interface DataSet {

	public String getName();

	public String getDataSourceName();

	public String getQueryName();

	/** The business logic (business view) name, for data sets over one. */
	public String getBlName();

	/** 0: a query of the catalog, 1: a business view. */
	public int getDataResourceType();

	/** 1: query data set, 4: on-demand data set. */
	public int getDatasetType();

	public boolean isHDS();

	public JetUUniverse getCurrentUniverse();

	public Object getResourceByName(String name);

	public int getMappingListType();

	/** The catalog the data set's names resolve in. */
	public String getCatalogName();

	public int getMappingListSrc();

	public void setCurrentUniverse(JetUUniverse u);

	public boolean isAlphabeticOrder();

	public jet.dataengine.api.expression.IExpression getIExpression() throws jet.dataengine.api.expression.ConditionException;

	public jet.dataengine.api.expression.IExpression getIExpression(boolean resolved);

	public void setIExpression(jet.dataengine.api.expression.IExpression e) throws jet.dataengine.api.expression.ConditionException;

	public jet.dataengine.api.expression.IExpression getPreIExpression(boolean resolved) throws jet.dataengine.api.expression.ConditionException;

	public void setPreIExpression(jet.dataengine.api.expression.IExpression e) throws jet.dataengine.api.expression.ConditionException;

	/** The mapping name the given resource is used under in this data set. */
	public String getRefMappingName(String name);

	/** The business-logic node of that name in the data set's business logic; null when none. */
	public default jet.universe.businesslogic.BLNode getRefDataElement(String name) {
		return jet.reportLogic.objectLogic.ObjectLogicFactory.getDataSetLogic().getRefDataElement(this, name);
	}

	/** The column attributes (jet.report.JetRptColAttr) the data set holds for all its containers, in order. */
	public default java.util.Vector getResourceAttrs() {
		return colAttrsOf(this);
	}

	/** Whether the data set holds column attributes (display names) for all its containers. */
	public default boolean hasDisplayName() {
		return !getResourceAttrs().isEmpty();
	}

	/** The column attributes one data container holds for itself, in order. */
	public default java.util.Vector getResourceAttrs(jet.report.JetRptDataContainer container) {
		return colAttrsOf(container);
	}

	/** Whether the data container holds column attributes (display names) of its own. */
	public default boolean hasDisplayName(jet.report.JetRptDataContainer container) {
		return !getResourceAttrs(container).isEmpty();
	}

	private static java.util.Vector colAttrsOf(Object holder) {
		java.util.Vector attrs = new java.util.Vector();
		java.util.Vector c = holder instanceof jet.controls.JetContainable ? ((jet.controls.JetContainable) holder).getChildren() : null;
		for (int i = 0; c != null && i < c.size(); i++)
			if (c.elementAt(i) instanceof jet.report.JetRptColAttr)
				attrs.addElement(c.elementAt(i));
		return attrs;
	}

	/**
	 * The pre-filter as an info named after the data set (its display name too); null when there is
	 * none.
	 */
	public default jet.reportLogic.objectInfo.IExpressionInfo getPreIExpressionWithName(boolean resolved)
			throws jet.dataengine.api.expression.ConditionException {
		jet.dataengine.api.expression.IExpression e = getPreIExpression(resolved);
		if (e == null)
			return null;
		jet.reportLogic.objectInfo.IExpressionInfo info = new jet.reportLogic.objectInfo.IExpressionInfo(getName());
		info.setDisplayName(getName());
		info.setIExp(e);
		return info;
	}

	/** Whether the data set is built on a business logic (it names one). */
	public default boolean fromBl() {
		String bl = getBlName();
		return bl != null && bl.trim().length() > 0;
	}
}
