package jet.dataengine.api.query;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Properties;

import com.mirevo.api.objectmanager.CatalogKey;
import jet.datasource.JRExternalQueryRunner;

import jet.universe.JetUUniverse;

/**
 * Where the records of a dynamic query come from. getType() holds bits: CATALOG (a data source of
 * the catalog, getCatalog and getDataSourceName name it) and RESULT_SET (an open JDBC result set).
 */
public class DataDescription {

	public static final int CATALOG = 0x100;
	public static final int RESULT_SET = 0x200;
	/** The records an external query runner delivers. */
	public static final int RUNNER = 0x400;
	/** The data source's SQL run over an open JDBC connection. */
	public static final int CONNECTION = 0x800;
	/** The data source's SQL run over a connection opened from a driver, URL, user and password. */
	public static final int DRIVER_URL = 0x1000;
	/** The data source's SQL run over a connection described by properties (driver, url, user, password). */
	public static final int PROPERTIES = 0x2000;

	private int type;
	private JetUUniverse catalog;
	private String dataSourceName;
	private String queryName;
	private ResultSet resultSet;
	private CatalogKey catalogKey;
	private MappingNameBindInfo[] bindInfo;
	private JRExternalQueryRunner runner;
	private Connection connection;
	private String jdbcDriver, url, user, password;
	private Properties connectionProperties;
	private String wherePortion, searchKey, securityWhere;

	protected DataDescription(int type) {
		this.type = type;
	}

	/** The records of an open result set; the catalog's data source, when given, is where they belong. */
	public static DataDescription create(ResultSet resultSet, JetUUniverse catalog, String dataSourceName, String queryName) {
		DataDescription d = new DataDescription(catalog == null ? RESULT_SET : RESULT_SET | CATALOG);
		d.resultSet = resultSet;
		d.catalog = catalog;
		d.dataSourceName = dataSourceName;
		d.queryName = queryName;
		return d;
	}

	public int getType() {
		return type;
	}

	public JetUUniverse getCatalog() {
		return catalog;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public String getQueryName() {
		return queryName;
	}

	public ResultSet getResultSet() {
		return resultSet;
	}

	/** Constant formulas only: one record of the formulas' values, no data source. */
	public static final int FORMULAS = 0x4000;
	private jet.formula.JetRptFormula[] formulas;

	/** The one record of the constant formulas' values. */
	public static DataDescription create(jet.formula.JetRptFormula[] formulas) {
		DataDescription d = new DataDescription(FORMULAS);
		d.formulas = formulas;
		return d;
	}

	private static DataDescription create(int type, CatalogKey key, String dataSourceName, String queryName) {
		DataDescription d = new DataDescription(key == null ? type : type | CATALOG);
		d.catalogKey = key;
		d.dataSourceName = dataSourceName;
		d.queryName = queryName;
		return d;
	}

	/** The records of an open result set, its columns bound to the mapping names by bindInfo. */
	public static DataDescription create(ResultSet resultSet, CatalogKey key, String dataSourceName, String queryName,
			MappingNameBindInfo[] bindInfo) {
		DataDescription d = create(RESULT_SET, key, dataSourceName, queryName);
		d.resultSet = resultSet;
		d.bindInfo = bindInfo;
		return d;
	}

	/** The records an external query runner delivers for the catalog's data source. */
	public static DataDescription create(JRExternalQueryRunner runner, CatalogKey key, String dataSourceName, String queryName) {
		DataDescription d = create(RUNNER, key, dataSourceName, queryName);
		d.runner = runner;
		return d;
	}

	/** The query of the catalog's data source run over an open connection, with the extra conditions (null for none). */
	public static DataDescription create(Connection connection, CatalogKey key, String dataSourceName, String queryName,
			String wherePortion, String searchKey, String securityWhere) {
		DataDescription d = create(CONNECTION, key, dataSourceName, queryName);
		d.connection = connection;
		d.setConditions(wherePortion, searchKey, securityWhere);
		return d;
	}

	/** The query of the catalog's data source run over a connection opened from driver, URL, user and password. */
	public static DataDescription create(String jdbcDriver, String url, String user, String password, CatalogKey key,
			String dataSourceName, String queryName, String wherePortion, String searchKey, String securityWhere) {
		DataDescription d = create(DRIVER_URL, key, dataSourceName, queryName);
		d.jdbcDriver = jdbcDriver;
		d.url = url;
		d.user = user;
		d.password = password;
		d.setConditions(wherePortion, searchKey, securityWhere);
		return d;
	}

	/** The query of the catalog's data source run over a connection described by properties. */
	public static DataDescription create(Properties connectionProperties, CatalogKey key, String dataSourceName,
			String queryName, String wherePortion, String searchKey, String securityWhere) {
		DataDescription d = create(PROPERTIES, key, dataSourceName, queryName);
		d.connectionProperties = connectionProperties;
		d.setConditions(wherePortion, searchKey, securityWhere);
		return d;
	}

	private void setConditions(String wherePortion, String searchKey, String securityWhere) {
		this.wherePortion = wherePortion;
		this.searchKey = searchKey;
		this.securityWhere = securityWhere;
	}

	public CatalogKey getCatalogKey() {
		return catalogKey;
	}

	public Connection getConnection() {
		return connection;
	}

	public String getJdbcDriver() {
		return jdbcDriver;
	}

	public String getUrl() {
		return url;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}

	public String getWherePortion() {
		return wherePortion;
	}
}
