package jet.dataengine.api.query;

import jet.dataengine.api.expression.IExpression;

/**
 * A query that filters the records of another query for one component of a report (a table or
 * chart), with that component's filter; its option caps the records kept.
 */
public interface JComponentFilterQuery extends JQuery {

	/** The filter of the component, or null for none. */
	public IExpression getComponentFilter();

	public void setComponentFilter(IExpression componentFilter);

	/** The id of the query whose records are filtered. */
	public void setBaseId(int baseId);

	public int getBaseId();
}
