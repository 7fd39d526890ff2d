package jet.rptservice.api;

import java.util.Locale;

import jet.cs.jacl.SecurityData;
import jet.server.api.SecurityContext;
import jet.util.nls.NLSApplyParam;

/**
 * The settings a parameter environment runs with: the user and his security, the locale and
 * translation, the most records to fetch, the run-time sources of the data sources, and the where
 * portions (by catalog and where portion name).
 */
public interface RuntimeEnv {

	public IDynamicQueryInfoProvider getDynamicQueryInfoProvider();

	public int getLimitedRecordNumber();

	public Locale getLocale();

	public NLSApplyParam getNLSParam();

	public SecurityContext getSecurityContext();

	public SecurityData getSecurityData();

	public String getUserName();

	public String getWhereName(String catalogName, String wherePortion);

	public String getWherePortion(String catalogName, String wherePortion);
}
