package jet.rptservice.api;

import java.util.List;

import jet.rptservice.api.exception.JRScheduleException;

/**
 * The parameters of a running report set's reports, as its parameter adapter holds them.
 */
public interface ParameterEnvAdapter extends ParameterEnv {

	/** the parameters (ParamDesc) the reports ask, in order */
	public List getReportParameters(String[] rpts) throws JRScheduleException;

	/** whether a parameter takes its values from a bound column */
	public boolean hasBindColumnParam();
}
