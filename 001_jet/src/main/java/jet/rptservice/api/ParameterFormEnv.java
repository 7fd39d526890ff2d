package jet.rptservice.api;

import jet.formula.ParamDesc;

/**
 * The parameters a parameter form of a report view shows.
 */
public interface ParameterFormEnv {

	public ParamDesc[] getAllParameters();
}
