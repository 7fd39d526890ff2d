package jet.util;

import jet.rptengine.JReportEngine;

/**
 * A caller's hook into a run: called for each view engine before it runs and after its parameters
 * were initialized; false stops that view.
 */
public interface EngineExecuter {

	public boolean beforeRun(JReportEngine engine) throws Exception;

	public boolean afterInitParameter(JReportEngine engine) throws Exception;
}
