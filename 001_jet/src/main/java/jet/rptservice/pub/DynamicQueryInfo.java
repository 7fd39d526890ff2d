package jet.rptservice.pub;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Properties;

import jet.datasource.JRExternalQueryRunner;

/**
 * Where a data source's records come from at run time instead of the catalog's own connection.
 * Setting one kind of source sets the query type: 0 a result set (with its bind infos), 1 an
 * external query runner, 3 an SQL statement, 4 a connection (or its connection info), 5 a JDBC
 * driver and URL (with user and password). -1: none set.
 */
public class DynamicQueryInfo implements Cloneable {

	public static final int QUERY_TYPE_NONE = -1;
	public static final int QUERY_TYPE_RESULTSET = 0;
	public static final int QUERY_TYPE_RUNNER = 1;
	public static final int QUERY_TYPE_SQL = 3;
	public static final int QUERY_TYPE_CONNECTION = 4;
	public static final int QUERY_TYPE_URL = 5;

	private int queryType = QUERY_TYPE_NONE;
	private ResultSet resultSet;
	private String[][] bindInfos;
	private JRExternalQueryRunner externalQueryRunner;
	private String sqlStatment;
	private Connection connection;
	private Properties connectionInfo;
	private String jdbcDriver;
	private String url;
	private String userId;
	private String password;
	private boolean fetchSupportInfo;

	public DynamicQueryInfo() {
	}

	public int getQueryType() {
		return queryType;
	}

	public ResultSet getResultSet() {
		return resultSet;
	}

	public void setResultSet(ResultSet rs) {
		resultSet = rs;
		queryType = QUERY_TYPE_RESULTSET;
	}

	/** For a result set: each bind info pairs a mapping name with the result set's column. */
	public String[][] getBindInfos() {
		return bindInfos;
	}

	public void setBindInfos(String[][] b) {
		bindInfos = b;
	}

	/** The same as rows {mapping name, 1-based column index}. */
	public void setBindInfos(jet.dataengine.api.query.MappingNameBindInfo[] b) {
		if (b == null) {
			bindInfos = null;
			return;
		}
		bindInfos = new String[b.length][];
		for (int i = 0; i < b.length; i++)
			bindInfos[i] = new String[] { b[i].getMappingName(), String.valueOf(b[i].getColumnIndex()) };
	}

	public JRExternalQueryRunner getExternalQueryRunner() {
		return externalQueryRunner;
	}

	public void setExternalQueryRunner(JRExternalQueryRunner r) {
		externalQueryRunner = r;
		queryType = QUERY_TYPE_RUNNER;
	}

	public String getSqlStatment() {
		return sqlStatment;
	}

	public void setSqlStatment(String sql) {
		sqlStatment = sql;
		queryType = QUERY_TYPE_SQL;
	}

	public Connection getConnection() {
		return connection;
	}

	public void setConnection(Connection c) {
		connection = c;
		queryType = QUERY_TYPE_CONNECTION;
	}

	/** The connection as properties (the jrs.* keys ParameterManager.getConnection reads). */
	public Properties getConnectionInfo() {
		return connectionInfo;
	}

	public void setConnectionInfo(Properties p) {
		connectionInfo = p;
		queryType = QUERY_TYPE_CONNECTION;
	}

	public String getJdbcDriver() {
		return jdbcDriver;
	}

	public void setJdbcDriver(String s) {
		jdbcDriver = s;
		queryType = QUERY_TYPE_URL;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String s) {
		url = s;
		queryType = QUERY_TYPE_URL;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String s) {
		userId = s;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String s) {
		password = s;
	}

	public boolean isFetchSupportInfo() {
		return fetchSupportInfo;
	}

	public void setFetchSupportInfo(boolean b) {
		fetchSupportInfo = b;
	}

	/** A copy that shares the sources (result set, runner, connection). */
	public DynamicQueryInfo cloneIt() {
		try {
			return (DynamicQueryInfo) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError();
		}
	}

	/** Drops the sources, so the info holds nothing of a finished run. */
	public void clearMem() {
		resultSet = null;
		bindInfos = null;
		externalQueryRunner = null;
		connection = null;
		queryType = QUERY_TYPE_NONE;
	}
}
