package jet.dataengine8.query;

import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.QueryOption;

/**
 * The component filter query of the data engine: the filter of a report component over the
 * records of another query, its parameter values and its option (max records).
 */
public class ComponentFilterQuery implements JComponentFilterQuery {

	private final int queryId;
	private IExpression componentFilter;
	private ParameterValueList parameterValues = new ParameterValueList();
	private QueryOption queryOption = new QueryOption();

	public ComponentFilterQuery(int queryId, IExpression componentFilter) {
		this.queryId = queryId;
		this.componentFilter = componentFilter;
	}

	public int getQueryId() {
		return queryId;
	}

	public int getQueryType() {
		return COMPONENT_FILTER_QUERY;
	}

	public IExpression getComponentFilter() {
		return componentFilter;
	}

	public void setComponentFilter(IExpression componentFilter) {
		this.componentFilter = componentFilter;
	}

	public ParameterValueList getParameterValues() {
		return parameterValues;
	}

	public QueryOption getQueryOption() {
		return queryOption;
	}

	private int baseId = -1;

	public void setBaseId(int baseId) {
		this.baseId = baseId;
	}

	public int getBaseId() {
		return baseId;
	}
}
