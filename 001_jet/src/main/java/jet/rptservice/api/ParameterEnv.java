package jet.rptservice.api;

import java.util.Hashtable;

import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * The parameters of a catalog's queries or of a report set, as the server and the services ask
 * for them: the parameters by name (ParamDesc), and those a changed value of a cascading
 * parameter brings.
 */
public interface ParameterEnv {

	public boolean haveParameters() throws JRScheduleException;

	/** the parameters by name (ParamDesc) */
	public Hashtable getAllParameters() throws JRScheduleException;

	/** the parameters by name (ParamDesc); refresh: built again from the catalog */
	public Hashtable getAllParameters(boolean refresh) throws JRScheduleException;

	/** the parameters whose choices follow the parameter's new value */
	public ParamDesc[] paramValueChanged(String name, String value) throws InvalidParameterException;

	/** the parameters whose choices follow the parameter's new values */
	public ParamDesc[] paramValueChanged(String name, String[] values) throws InvalidParameterException;

	/** forgets the parameters and their values */
	public void clear();
}
