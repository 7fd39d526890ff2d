package jet.rptservice.impl;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import jet.dataengine.api.query.MappingNameBindInfo;
import jet.datasource.JRExternalQueryRunner;
import jet.rptservice.api.IDynamicQueryInfo;
import jet.rptservice.api.IDynamicQueryInfoProvider;
import jet.rptservice.api.ResultSetProvidor;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.pub.DynamicQueryInfo;
import jet.server.intf.engine.ConnectionInfoProvider;

/**
 * The run-time sources a report set engine was given for its data sources (DynamicQueryInfo per
 * data source, else the engine's general one), as IDynamicQueryInfo. The query types are mapped:
 * result set 0 to 1, runner 1 to 2, connection 4 to 3, driver and URL 5 to 4; an SQL statement (3)
 * or no type gives no run-time source.
 */
public class DynamicQueryInfoProviderImpl implements IDynamicQueryInfoProvider {
	private JRptSetEngine engine;

	public DynamicQueryInfoProviderImpl(JRptSetEngine engine) {
		this.engine = engine;
	}

	public IDynamicQueryInfo getDynamicQueryInfo(String dataSourceName) {
		DynamicQueryInfo dqi = engine.getDynamicQueryInfo(dataSourceName);
		if (dqi == null)
			dqi = engine.getDynamicQueryInfo();
		if (dqi == null)
			return null;
		int type;
		switch (dqi.getQueryType()) {
		case DynamicQueryInfo.QUERY_TYPE_RESULTSET:
			type = 1;
			break;
		case DynamicQueryInfo.QUERY_TYPE_RUNNER:
			type = 2;
			break;
		case DynamicQueryInfo.QUERY_TYPE_CONNECTION:
			type = 3;
			break;
		case DynamicQueryInfo.QUERY_TYPE_URL:
			type = 4;
			break;
		default:
			return null;
		}
		return new Info(dqi, type);
	}

	private static class Info implements IDynamicQueryInfo {
		private DynamicQueryInfo dqi;
		private int type;

		Info(DynamicQueryInfo dqi, int type) {
			this.dqi = dqi;
			this.type = type;
		}

		public int getQueryType() {
			return type;
		}

		public ResultSet getResultSet() {
			return dqi.getResultSet();
		}

		/** the bind rows {mapping name, column name or 1-based index}; null when none are given */
		public MappingNameBindInfo[] getBindInfo() {
			String[][] rows = dqi.getBindInfos();
			if (rows == null)
				return null;
			MappingNameBindInfo[] binds = new MappingNameBindInfo[rows.length];
			for (int i = 0; i < rows.length; i++) {
				int index;
				try {
					index = Integer.parseInt(rows[i][1].trim());
				} catch (NumberFormatException e) {
					try {
						index = dqi.getResultSet().findColumn(rows[i][1]);
					} catch (SQLException e2) {
						index = -1;
					}
				}
				binds[i] = new MappingNameBindInfo(rows[i][0], index);
			}
			return binds;
		}

		public JRExternalQueryRunner getExternalQueryRunner() {
			return dqi.getExternalQueryRunner();
		}

		public Connection getConnection() {
			return dqi.getConnection();
		}

		public String getJdbcDriver() {
			return dqi.getJdbcDriver();
		}

		public String getUrl() {
			return dqi.getUrl();
		}

		public String getUserId() {
			return dqi.getUserId();
		}

		public String getPassword() {
			return dqi.getPassword();
		}

		public ConnectionInfoProvider getConnectionInfoProvider() {
			return null;
		}

		public ResultSetProvidor getResultSetProvider() {
			return null;
		}

		public boolean isFetchSupportInfo() {
			return dqi.isFetchSupportInfo();
		}
	}
}
