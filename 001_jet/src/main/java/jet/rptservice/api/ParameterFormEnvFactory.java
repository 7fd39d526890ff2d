package jet.rptservice.api;

import com.mirevo.api.objectmanager.CatalogKey;

import jet.dataservice.api.JDataService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.impl.ParameterFormEnvImpl;
import jet.rptservice.impl.ParameterFormReportSetEnvImpl;
import jet.universe.JetUUniverse;
import jet.reportset.JetRptReportSet;

/**
 * Makes the parameter form environment of a report set over its catalog: the parameters of all
 * the set's reports, read with the run-time settings (locale, user, security) of the given
 * environment, which may be null.
 */
public class ParameterFormEnvFactory {

	public static ParameterFormEnvImpl createParameterFormEnv(JetUUniverse unv, JetRptReportSet rptset,
			RuntimeEnv runenv, JDataService ds, CatalogKey catalogKey) throws JRScheduleException {
		return new ParameterFormReportSetEnvImpl(unv, rptset, runenv, ds, catalogKey);
	}
}
