/*
 * Holds the definition of a crosstab query: the row header fields, the column header fields and
 * the aggregated fields with their functions, which are fixed when it is built, plus a parameter
 * list and an option created per instance. A base id, a formula queue and the filters can be set
 * afterwards. Only the base id, formula queue and on-screen filter can be read back.
 */
package jet.dataengine8.query;

import jet.dataengine.api.query.JCrossTableQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.QueryOption;

/**
 * The crosstab query of the data engine: the fields of the row and column headers and the
 * aggregated fields with their functions.
 */
public class CrossTableQuery implements JCrossTableQuery {

	private final int queryId;
	private final String[] rowFields;
	private final String[] columnFields;
	private final String[] aggregateFields;
	private final String[] aggregateFunctions;
	/**
	 * Each query gets its own default parameter list and option. There are no setters for them, so
	 * callers change them through the returned objects.
	 */
	private ParameterValueList parameterValues = new ParameterValueList();
	private QueryOption queryOption = new QueryOption();

	/**
	 * The arrays are stored as given, without copying, so the getters return the caller's own
	 * arrays.
	 */
	public CrossTableQuery(int queryId, String[] rowFields, String[] columnFields, String[] aggregateFields,
			String[] aggregateFunctions) {
		this.queryId = queryId;
		this.rowFields = rowFields;
		this.columnFields = columnFields;
		this.aggregateFields = aggregateFields;
		this.aggregateFunctions = aggregateFunctions;
	}

	public int getQueryId() {
		return queryId;
	}

	public int getQueryType() {
		return CROSSTAB_QUERY;
	}

	public String[] getRowFields() {
		return rowFields;
	}

	public String[] getColumnFields() {
		return columnFields;
	}

	public String[] getAggregateFields() {
		return aggregateFields;
	}

	public String[] getAggregateFunctions() {
		return aggregateFunctions;
	}

	public ParameterValueList getParameterValues() {
		return parameterValues;
	}

	public QueryOption getQueryOption() {
		return queryOption;
	}

	/**
	 * -1 until setBaseId is called.
	 */
	private int baseId = -1;
	/**
	 * Starts as an empty queue; setFormulaQueue replaces it with whatever it is given.
	 */
	private jet.formula.FormulaQueue formulaQueue = new jet.formula.FormulaQueue();
	/**
	 * Null until setOnScreenFilter is called.
	 */
	private jet.dataengine.api.expression.IExpression onScreenFilter;
	private jet.dataengine.api.expression.IExpression dhtmlFilter;

	public void setBaseId(int baseId) {
		this.baseId = baseId;
	}

	public int getBaseId() {
		return baseId;
	}

	public jet.formula.FormulaQueue getFormulaQueue() {
		return formulaQueue;
	}

	public void setFormulaQueue(jet.formula.FormulaQueue formulaQueue) {
		this.formulaQueue = formulaQueue;
	}

	public jet.dataengine.api.expression.IExpression getOnScreenFilter() {
		return onScreenFilter;
	}

	public void setOnScreenFilter(jet.dataengine.api.expression.IExpression onScreenFilter) {
		this.onScreenFilter = onScreenFilter;
	}

	public void setDhtmlFilter(jet.dataengine.api.expression.IExpression dhtmlFilter) {
		this.dhtmlFilter = dhtmlFilter;
	}
}
