package jet.rptservice.api;

import java.util.Map;

import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;

/**
 * Hands a burst run saved as RSD back to an engine: the catalog, the parameter values the run
 * used and, per report set of the run (index 0 the main set), its environment.
 */
public interface RSDBurstingProvidor {

	/** Parameter name to the values the run used. */
	public Map getParamerValues();

	public String[] getReportSetNames();

	public ReportSetEnv getReportSetEnv(int index);

	public CatalogProvidor getCatalogProvidor();

	/** Gives the catalog of the run. */
	public interface CatalogProvidor {
		public JetUUniverse getCatalog();
	}

	/** Gives a report set of the run. */
	public interface RptSetProvidor {
		public JetRptReportSet getReportSet();
	}

	/** Gives what a data set of the run fetched: its {mapping name, column name} pairs. */
	public interface ResultSetProvidor {
		public String[][] getBindInfo();
	}
}
