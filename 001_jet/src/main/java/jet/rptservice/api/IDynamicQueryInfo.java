package jet.rptservice.api;

import java.sql.Connection;
import java.sql.ResultSet;

import jet.dataengine.api.query.MappingNameBindInfo;
import jet.datasource.JRExternalQueryRunner;
import jet.server.intf.engine.ConnectionInfoProvider;

/**
 * Where the records of a data source come from at run time instead of the catalog's connection.
 * Query types: 1 a result set (with its bind info), 2 an external query runner, 3 an open
 * connection, 4 a JDBC driver and URL (with user and password), 5 a connection info provider
 * asked by connection name, 6 a result set provider.
 */
public interface IDynamicQueryInfo {
	public int getQueryType();

	public ResultSet getResultSet();

	public MappingNameBindInfo[] getBindInfo();

	public JRExternalQueryRunner getExternalQueryRunner();

	public Connection getConnection();

	public String getJdbcDriver();

	public String getUrl();

	public String getUserId();

	public String getPassword();

	public ConnectionInfoProvider getConnectionInfoProvider();

	public ResultSetProvidor getResultSetProvider();

	public boolean isFetchSupportInfo();
}
