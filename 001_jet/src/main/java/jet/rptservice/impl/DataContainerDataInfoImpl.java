/*
 * Holds a data container's component query id and browse filter through plain setters and getters;
 * the id stays -1 and the filter null until they are set.
 */
package jet.rptservice.impl;

import jet.dataengine.api.expression.IExpression;
import jet.rptservice.api.DataContainerDataInfo;

public class DataContainerDataInfoImpl implements DataContainerDataInfo{
	private int componentQueryId = -1;
	private IExpression browseFilter = null;
	
	public void setComponentQueryId(int componentQueryId) {
		this.componentQueryId = componentQueryId;
	}

	public void setBrowseFilter(IExpression browseFilter) {
		this.browseFilter = browseFilter;
	}
	
	public int getComponentQueryId(){
		return componentQueryId;
	}
	
	public IExpression getBrowseFilter(){
		return browseFilter;
	}
}
