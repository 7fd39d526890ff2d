package jet.reportLogic.objectInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What a parameter form is made of: the parameters in the order they show, the properties of
 * each parameter's control (parameter name to a Map of property name to value) and the data
 * source each parameter takes its values from (parameter name to data source name).
 */
public class ParamFormInfo {

	private List paramOrder;
	private Map paramToProperties;
	private Map paramToDataSourceMap;

	public ParamFormInfo(List paramOrder, Map paramToDataSourceMap) {
		this.paramOrder = paramOrder == null ? new ArrayList() : paramOrder;
		this.paramToDataSourceMap = paramToDataSourceMap == null ? new HashMap() : paramToDataSourceMap;
	}

	public List getParamOrder() {
		return paramOrder;
	}

	public Map getParamToProperties() {
		return paramToProperties;
	}

	public void setParameterPropeties(Map paramToProperties) {
		this.paramToProperties = paramToProperties;
	}

	public Map getParamToDataSourceMap() {
		return paramToDataSourceMap;
	}
}
