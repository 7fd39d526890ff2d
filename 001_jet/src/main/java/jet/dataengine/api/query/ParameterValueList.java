package jet.dataengine.api.query;

import java.util.Vector;

import jet.formula.ParamDesc;

/**
 * The parameters of a query with the values set for a run.
 */
public class ParameterValueList {

	private Vector parameters = new Vector();

	public void addParameterValue(ParamDesc parameter) {
		parameters.add(parameter);
	}

	public ParamDesc[] getParameterDescriptions() {
		return (ParamDesc[]) parameters.toArray(new ParamDesc[parameters.size()]);
	}
}
