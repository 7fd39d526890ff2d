package jet.universe;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import com.mirevo.common.api.JdbcDriversConfig;

import jet.formula.ParamDesc;
import jet.parameter.definition.BindColumn;

/**
 * Fetches the value lists of catalog parameters over their data source's JDBC connection: the
 * first column of the query gives the values, an optional second column the values shown.
 * Parameters the query names as @Name or @"Name" are passed to it as statement parameters (their
 * current values, else their default values).
 */
public class DataCollection {
	private JdbcDriversConfig config;
	private int recordsToDisplay = -1;

	public DataCollection() {
	}

	public DataCollection(JdbcDriversConfig config) {
		this.config = config;
	}

	/** The most rows a fetch returns (not positive: all). */
	public void setRecordsToDisplay(int n) {
		recordsToDisplay = n;
	}

	/**
	 * The value list of a parameter: its import SQL, or else the SQL of the query its value list
	 * is bound to. paramList holds the other parameters by upper-cased name; their current values
	 * fill the references of the SQL. Returns {values} or {values, show values}.
	 */
	public Vector[] getResultSet(JetUUniverse universe, ParamDesc param, Hashtable paramList) throws SQLException,
			ClassNotFoundException {
		JetUDatabase db = universe.getDatabase(param.getDataSource());
		JetUConnection uc = db == null ? null : db.getConnection();
		if (!(uc instanceof JetUJDBCConnection))
			throw new SQLException("No JDBC connection for data source " + param.getDataSource());
		Connection con = ((JetUJDBCConnection) uc).getJDBCConnection();
		try {
			return getResultSet(con, universe, param, paramList);
		} finally {
			con.close();
		}
	}

	/**
	 * The same over a connection the caller gives (and closes): the parameter's import SQL, or
	 * else the SQL of the query its value list is bound to.
	 */
	public Vector[] getResultSet(Connection con, JetUUniverse universe, ParamDesc param, Hashtable paramList)
			throws SQLException {
		String sql = param.getImportSql();
		if (sql == null || sql.trim().length() == 0) {
			BindColumn bc = param.getDefinition().getBindColumn();
			JetUQueriable q = bc == null || universe == null ? null : universe.getQueriableByResourceName(param.getDataSource(), bc.getQueryName());
			sql = q instanceof JetUQuery ? ((JetUQuery) q).getSQL() : null;
		}
		if (sql == null || sql.trim().length() == 0)
			throw new SQLException("No value list query for parameter " + param.getName());
		return getResultSet(con, sql, param, paramList);
	}

	private Vector[] getResultSet(Connection con, String sql, ParamDesc param, Hashtable paramList) throws SQLException {
		Vector refs = new Vector();
		String stmtSql = replaceReferences(sql, refs);
		PreparedStatement ps = con.prepareStatement(stmtSql);
		try {
			if (config != null) {
				int size = config.getFetchSize(con.getMetaData().getDriverName());
				if (size > 0)
					ps.setFetchSize(size);
			}
			for (int i = 0; i < refs.size(); i++) {
				ParamDesc ref = paramList == null ? null : (ParamDesc) paramList.get(((String) refs.elementAt(i)).toUpperCase());
				// a parameter not chosen yet stands at its default value
				String v = ref == null ? null : ref.getValue() != null && !ref.getValue().isNull() ? ref.getStrValue() : ref.getDefaultValue();
				ps.setString(i + 1, v);
			}
			ResultSet rs = ps.executeQuery();
			try {
				boolean shown = rs.getMetaData().getColumnCount() > 1;
				Vector values = new Vector();
				Vector shows = new Vector();
				while (rs.next() && (recordsToDisplay <= 0 || values.size() < recordsToDisplay)) {
					String v = rs.getString(1);
					if (param.isDistinct() && values.contains(v))
						continue;
					values.addElement(v);
					if (shown)
						shows.addElement(rs.getString(2));
				}
				return shown ? new Vector[] { values, shows } : new Vector[] { values };
			} finally {
				rs.close();
			}
		} finally {
			ps.close();
		}
	}

	/** The SQL with each @Name and @"Name" outside quoted literals turned into ?; the names go to refs. */
	static String replaceReferences(String sql, Vector refs) {
		StringBuffer sb = new StringBuffer();
		int n = sql.length();
		for (int i = 0; i < n; i++) {
			char c = sql.charAt(i);
			if (c == '\'') {
				int j = sql.indexOf('\'', i + 1);
				j = j < 0 ? n - 1 : j;
				sb.append(sql, i, j + 1);
				i = j;
			} else if (c == '@' && i + 1 < n && sql.charAt(i + 1) == '"' && sql.indexOf('"', i + 2) > 0) {
				int j = sql.indexOf('"', i + 2);
				refs.addElement(sql.substring(i + 2, j));
				sb.append('?');
				i = j;
			} else if (c == '@' && i + 1 < n && (Character.isLetterOrDigit(sql.charAt(i + 1)) || sql.charAt(i + 1) == '_')) {
				int j = i + 1;
				while (j < n && (Character.isLetterOrDigit(sql.charAt(j)) || sql.charAt(j) == '_'))
					j++;
				refs.addElement(sql.substring(i + 1, j));
				sb.append('?');
				i = j - 1;
			} else
				sb.append(c);
		}
		return sb.toString();
	}

	/** The values of the selected database fields of the data source (see below), unfiltered. */
	public Vector[] getResultSet(JetUUniverse universe, String dbName, String mappingName, Vector selectedIds,
			boolean distinct) throws SQLException, ClassNotFoundException {
		return getResultSet(universe, dbName, mappingName, selectedIds, distinct, null);
	}

	/**
	 * The values of the selected database fields (mapping names; the first names the table, or
	 * the query whose SQL they are read through) of the data source, one Vector a field, distinct
	 * when asked, at most recordsToDisplay rows; a non-empty prefilter is the SQL condition they
	 * are read under.
	 */
	public Vector[] getResultSet(JetUUniverse universe, String dbName, String mappingName, Vector selectedIds,
			boolean distinct, String preFilter) throws SQLException, ClassNotFoundException {
		Vector ids = selectedIds == null || selectedIds.isEmpty() ? new Vector() : selectedIds;
		if (ids.isEmpty())
			ids.add(mappingName);
		JetUDatabase db = universe.getDatabase(dbName);
		StringBuffer cols = new StringBuffer();
		String table = null;
		for (int i = 0; i < ids.size(); i++) {
			Object r = db == null ? null : db.getResourceByName((String) ids.elementAt(i));
			if (!(r instanceof JetUDBField))
				throw new SQLException("No database field " + ids.elementAt(i) + " in data source " + dbName);
			JetUDBField f = (JetUDBField) r;
			if (table == null)
				table = f.getParent() instanceof JetUQuery ? "(" + ((JetUQuery) f.getParent()).getSQL() + ") Q" : f.getTableName();
			cols.append(i == 0 ? "" : ", ").append(f.getFldName());
		}
		String sql = "SELECT " + (distinct ? "DISTINCT " : "") + cols + " FROM " + table
				+ (preFilter != null && preFilter.trim().length() > 0 ? " WHERE " + preFilter : "");
		JetUConnection uc = db.getConnection();
		if (!(uc instanceof JetUJDBCConnection))
			throw new SQLException("No JDBC connection for data source " + dbName);
		Connection con = ((JetUJDBCConnection) uc).getJDBCConnection();
		try {
			PreparedStatement ps = con.prepareStatement(sql);
			ResultSet rs = ps.executeQuery();
			Vector[] values = new Vector[ids.size()];
			for (int i = 0; i < values.length; i++)
				values[i] = new Vector();
			while (rs.next() && (recordsToDisplay <= 0 || values[0].size() < recordsToDisplay))
				for (int i = 0; i < values.length; i++)
					values[i].addElement(rs.getString(i + 1));
			rs.close();
			ps.close();
			return values;
		} finally {
			con.close();
		}
	}
}
