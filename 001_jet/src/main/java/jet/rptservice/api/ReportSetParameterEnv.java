package jet.rptservice.api;

import java.util.Hashtable;

import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.impl.ReportSetParameterEnvInfo;

/**
 * The parameters of a report set's reports, read from its templates over the catalog.
 */
public interface ReportSetParameterEnv extends ParameterEnv {

	/** report name to the Vector of the parameters (ParamDesc) it asks, in order */
	public Hashtable getReportParameters() throws JRScheduleException;

	/** the parameters the reports ask, by upper-cased name */
	public Hashtable getParameters() throws JRScheduleException;

	/** reads the templates again and merges what changed */
	public boolean update() throws JRScheduleException;

	/** the same, with the extra business view nodes of the given info */
	public boolean update(ReportSetParameterEnvInfo info) throws JRScheduleException;
}
