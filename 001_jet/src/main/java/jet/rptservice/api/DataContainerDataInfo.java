package jet.rptservice.api;

import jet.dataengine.api.expression.IExpression;

/**
 * The data a data container shows: its component query and the filter a browse action put on it.
 */
public interface DataContainerDataInfo {

	public int getComponentQueryId();

	public IExpression getBrowseFilter();
}
