package jet.rptservice.api;

import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;

/**
 * The parameters a parameter form of a report view shows.
 */
public interface ParameterFormEnv {

	public ParamDesc[] getAllParameters();

	/** the asked parameters whose choices follow the parameter's new value */
	public ParamDesc[] paramValueChanged(String name, String value) throws InvalidParameterException;

	/** the asked parameters whose choices follow the parameter's new values */
	public ParamDesc[] paramValueChanged(String name, String[] values) throws InvalidParameterException;

	/** Takes the form's chosen values into the run's parameters; the names of those that changed. */
	public String[] updateParams();
}
