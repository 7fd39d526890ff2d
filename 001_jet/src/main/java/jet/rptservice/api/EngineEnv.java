package jet.rptservice.api;

import java.util.Locale;
import java.util.Map;

import jet.server.api.SecurityContext;

/**
 * The environment an engine runs reports in: the parameter values given, the user and locale,
 * the security context, the where portions of the data sources, the record limit and whether
 * queries run in a single thread. It is the RuntimeEnv the engine's parameter environment runs with.
 */
public interface EngineEnv extends RuntimeEnv {

	/** The parameter values by name. */
	public Map getParamBuf();

	public String getUserName();

	public Locale getLocale();

	public SecurityContext getSecurityContext();

	/** The name of the where portion set for a data source's query, or null. */
	public String getWhereName(String dataSourceName, String queryName);

	/** The where portion set for a data source's query, or null. */
	public String getWherePortion(String dataSourceName, String queryName);

	/** The most records a query fetches; 0 for no limit. */
	public int getLimitedRecordNumber();

	public boolean isSingleThread();
}
