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

	public jet.dataengine.api.expression.IExpression getIExpression();

	public jet.dataengine.api.expression.IExpression getIExpression(boolean resolved);

	public void setIExpression(jet.dataengine.api.expression.IExpression e) throws jet.dataengine.api.expression.ConditionException;

	public jet.dataengine.api.expression.IExpression getPreIExpression(boolean resolved);

	public void setPreIExpression(jet.dataengine.api.expression.IExpression e) throws jet.dataengine.api.expression.ConditionException;

	/** The mapping name the given resource is used under in this data set. */
	public String getRefMappingName(String name);

	/** The business-logic node of that name in the data set's business logic; null when none. */
	public default jet.universe.businesslogic.BLNode getRefDataElement(String name) {
		return jet.reportLogic.objectLogic.ObjectLogicFactory.getDataSetLogic().getRefDataElement(this, name);
	}
}
