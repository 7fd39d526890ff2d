package jet.dataengine.api.query;

/**
 * A query that sums the records of another query up into a crosstab: the fields of its row and
 * column headers, and the fields summed in its cells with their aggregate (Sum, Count, Avg, Max,
 * Min).
 */
public interface JCrossTableQuery extends JQuery {

	public String[] getRowFields();

	public String[] getColumnFields();

	public String[] getAggregateFields();

	public String[] getAggregateFunctions();

	public jet.formula.FormulaQueue getFormulaQueue();

	public jet.dataengine.api.expression.IExpression getOnScreenFilter();

	public void setOnScreenFilter(jet.dataengine.api.expression.IExpression onScreenFilter);

	public void setDhtmlFilter(jet.dataengine.api.expression.IExpression dhtmlFilter);

	/** The id of the query whose records are summed up. */
	public void setBaseId(int baseId);

	public int getBaseId();
}
