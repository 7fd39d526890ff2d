package jet.util;

import java.sql.Connection;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import jet.cs.jacl.SecurityData;
import jet.server.api.SecurityContext;
import jet.universe.JetUUniverse;

/**
 * What fetching the value list of a parameter needs: the catalog, the parameters its query uses
 * (with their values), the user and his security, the most items to fetch, the locale and the
 * connection to use instead of the catalog's (an open one, or connection properties with the
 * keys jrs.catalog_connection_type, jrs.jdbc_driver, jrs.jdbc_url, jrs.ds_user, jrs.ds_pswd).
 */
public class ValueListFetcherContextImpl {
	private JetUUniverse universe;
	private Hashtable relatedParameters;
	private String userName;
	private String securityEntry;
	private SecurityContext securityContext;
	private SecurityData securityData;
	private int maxItemCount = -1;
	private Locale locale;
	private Vector paramUsedByQuery;
	private Connection connection;
	private Properties connectionInfo;

	public void setUniverse(JetUUniverse universe) {
		this.universe = universe;
	}

	public JetUUniverse getUniverse() {
		return universe;
	}

	/** the parameters the value list query imports, by upper-cased name */
	public void setRelatedParameters(Hashtable relatedParameters) {
		this.relatedParameters = relatedParameters;
	}

	public Hashtable getRelatedParameters() {
		return relatedParameters;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/** the parameter's security entry and the user's security that resolves it */
	public void setSecurityContext(String securityEntry, SecurityContext securityContext) {
		this.securityEntry = securityEntry;
		this.securityContext = securityContext;
	}

	public void setSecurityData(SecurityData securityData) {
		this.securityData = securityData;
	}

	/** the most items to fetch (not positive: all) */
	public void setMaxItemCount(int maxItemCount) {
		this.maxItemCount = maxItemCount;
	}

	public int getMaxItemCount() {
		return maxItemCount;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public Locale getLocale() {
		return locale;
	}

	/** the parameters (ParamDesc) the value list query really uses */
	public void setParamUsedByQuery(Vector paramUsedByQuery) {
		this.paramUsedByQuery = paramUsedByQuery;
	}

	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	public Connection getConnection() {
		return connection;
	}

	public void setConnectionInfo(Properties connectionInfo) {
		this.connectionInfo = connectionInfo;
	}

	public Properties getConnectionInfo() {
		return connectionInfo;
	}
}
