package jet.dataengine.api.query;

import java.sql.ResultSet;

import jet.universe.JetUUniverse;

/**
 * Where the records of a dynamic query come from. getType() holds bits: CATALOG (a data source of
 * the catalog, getCatalog and getDataSourceName name it) and RESULT_SET (an open JDBC result set).
 */
public class DataDescription {

	public static final int CATALOG = 0x100;
	public static final int RESULT_SET = 0x200;

	private int type;
	private JetUUniverse catalog;
	private String dataSourceName;
	private String queryName;
	private ResultSet resultSet;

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
}
