package jet.dataservice.api;

import jet.dataengine.api.expression.IExpression;

/**
 * A channel of the data service to the results of components: the query ids of the components,
 * the browse filter applied to each (index-aligned with the ids, a null entry filters nothing),
 * and the columns read through it.
 */
public class JDataChannel {

	private int[] componentQueryIds = new int[0];
	private IExpression[] dhtmlFilters = new IExpression[0];
	private String[] columns = new String[0];

	public int[] getComponetQueryIds() {
		return componentQueryIds;
	}

	public void setComponetQueryIds(int[] ids) {
		componentQueryIds = ids;
	}

	public void setDhtmlFilters(IExpression[] filters) {
		dhtmlFilters = filters;
	}

	public void setColumns(String[] columns) {
		this.columns = columns;
	}
}
