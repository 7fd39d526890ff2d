/*
 * Keeps a data source's JDBC settings (driver, URL, user, password) as catalog properties and
 * reads table columns and data types from the database's metadata. Each metadata method opens its
 * own connection through ConnectionsBroker and closes it in a finally block, even when reading
 * fails. Column rows become TableInfo columns, which addTableViews turns into table views. The
 * type list is cached in typeInfo, which getTypeInfo, fetchSupportInfo and updateSupportInfo fill
 * lazily or refresh.
 */
package jet.universe;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

import jet.controls.JetString;
import jet.universe.exception.AddTableViewException;
import toolkit.db.TableInfo;
import toolkit.db.gui.ConnectionsBroker;

/**
 * The JDBC connection of a data source: driver class, URL, user and password. Tables and their
 * columns are read from the database's metadata.
 */
public class JetUJDBCConnection extends JetUConnection {

	public JetString jdbcDriver;
	public JetString url;
	public JetString uid;
	public JetString pswd;

	/**
	 * Cached data types; transient, so a serialized copy starts without it and reads them again on
	 * first use.
	 */
	private transient Vector typeInfo;

	public JetUJDBCConnection() {
		// Both constructors make the four properties, so the getters never meet a null JetString.
		initJdbc();
	}

	public JetUJDBCConnection(String name, String desc) {
		super(name, desc);
		initJdbc();
	}

	private void initJdbc() {
		jdbcDriver = new JetString(this, "Driver");
		url = new JetString(this, "URL");
		uid = new JetString(this, "User");
		pswd = new JetString(this, "Password");
	}

	public String getJdbcDriver() {
		return jdbcDriver.get();
	}

	public String getURL() {
		return url.get();
	}

	public String getUID() {
		return uid.get();
	}

	public String getPSWD() {
		return pswd.get();
	}

	/** Opens a JDBC connection to the database. */
	public Connection getJDBCConnection() throws SQLException, ClassNotFoundException {
		return ConnectionsBroker.getConnection(getURL(), getUID(), getPSWD(), getJdbcDriver());
	}

	public Vector getFieldsOfTable(String qualifier, String owner, String tableName) throws SQLException, ClassNotFoundException {
		TableInfo t = createTableInfo(qualifier, owner, tableName, getQualifiedNamePattern());
		return t.getColumns();
	}

	public JetUConnection createNew() {
		// The copy gets this connection's name, description and four settings, but no tables or
		// queries.
		JetUJDBCConnection c = new JetUJDBCConnection(getResourceName(), getDesc());
		c.jdbcDriver.set(getJdbcDriver());
		c.url.set(getURL());
		c.uid.set(getUID());
		c.pswd.set(getPSWD());
		return c;
	}

	public boolean cnntToSameDB(JetUConnection conn) {
		// Only an equal, non-null URL counts as the same database; the text is compared
		// case-sensitively, so differently cased URLs do not match.
		return conn instanceof JetUJDBCConnection && getURL() != null && getURL().equals(((JetUJDBCConnection) conn).getURL());
	}

	public JetUSupportInfo getSupportInfo() {
		return new JetUSupportInfo();
	}

	public TableInfo createTableInfo(String qualifier, String owner, String tableName, int pattern) throws SQLException, ClassNotFoundException {
		Connection c = getJDBCConnection();
		try {
			DatabaseMetaData md = c.getMetaData();
			// The name pattern picks which parts narrow the lookup: the catalog only for
			// three-part names, the schema unless names are one-part; JDBC treats null as no
			// narrowing.
			String q = pattern == PATTERN_3PART_NAME ? qualifier : null;
			String o = pattern == PATTERN_1PART_NAME ? null : owner;
			TableInfo t = new TableInfo(qualifier, owner, tableName, JetUTableView.TABLE);
			ResultSet rs = md.getColumns(q, o, tableName, null);
			try {
				// getColumns takes a name pattern, so a name with wildcard characters can match
				// other tables; this keeps only rows whose table name equals the requested one,
				// ignoring case, or all rows when no name was given.
				while (rs.next())
					if (tableName == null || tableName.equalsIgnoreCase(rs.getString("TABLE_NAME")))
						t.addColumn(new TableInfo.Column(rs.getString("COLUMN_NAME"), mapColType(rs.getInt("DATA_TYPE")), rs.getInt("COLUMN_SIZE"), rs.getInt("DECIMAL_DIGITS")));
			} finally {
				rs.close();
			}
			return t;
		} finally {
			c.close();
		}
	}

	public void fetchSupportInfo() throws SQLException, ClassNotFoundException {
		if (typeInfo == null)
			typeInfo = readTypeInfo();
	}

	public void updateSupportInfo() throws SQLException, ClassNotFoundException {
		// Clearing first means that if the read throws, the cache stays empty and the next
		// getTypeInfo tries again rather than keeping the old list.
		typeInfo = null;
		typeInfo = readTypeInfo();
	}

	/** Adds a table view for each table the name matches (type: table view type flags). */
	public Vector addTableViews(String qualifier, String owner, String tableName, int type) throws ClassNotFoundException, SQLException, AddTableViewException {
		Vector added = new Vector();
		int pattern = getQualifiedNamePattern();
		// Columns are grouped by table name, in the order the metadata returns them, so the views
		// are added in that order.
		LinkedHashMap tables = new LinkedHashMap();
		Connection c = getJDBCConnection();
		try {
			DatabaseMetaData md = c.getMetaData();
			String q = pattern == PATTERN_3PART_NAME ? qualifier : null;
			String o = pattern == PATTERN_1PART_NAME ? null : owner;
			ResultSet rs = md.getColumns(q, o, tableName, null);
			try {
				while (rs.next()) {
					String name = rs.getString("TABLE_NAME");
					TableInfo t = (TableInfo) tables.get(name);
					if (t == null) {
						t = new TableInfo(qualifier, owner, name, JetUTableView.TABLE);
						tables.put(name, t);
					}
					t.addColumn(new TableInfo.Column(rs.getString("COLUMN_NAME"), mapColType(rs.getInt("DATA_TYPE")), rs.getInt("COLUMN_SIZE"), rs.getInt("DECIMAL_DIGITS")));
				}
			} finally {
				rs.close();
			}
		} finally {
			c.close();
		}
		// No column row matched, so no table was found and nothing is added.
		if (tables.isEmpty())
			throw new AddTableViewException("no table " + tableName);
		for (Iterator it = tables.keySet().iterator(); it.hasNext();) {
			String name = (String) it.next();
			JetUTableView tv = addTableView(name, (TableInfo) tables.get(name));
			// Tables for which addTableView returns null are left out of the result.
			if (tv != null)
				added.addElement(tv);
		}
		return added;
	}

	/** The database's data types (JetUJDBCTypeInfo), read once from its metadata. */
	public Vector getTypeInfo() {
		if (typeInfo == null) {
			try {
				typeInfo = readTypeInfo();
			} catch (Exception e) {
				// A failed read is not cached: an empty list is returned and the next call reads
				// again.
				return new Vector();
			}
		}
		return typeInfo;
	}

	private Vector readTypeInfo() throws SQLException, ClassNotFoundException {
		Vector v = new Vector();
		Connection c = getJDBCConnection();
		try {
			ResultSet rs = c.getMetaData().getTypeInfo();
			while (rs.next()) {
				JetUJDBCTypeInfo ti = new JetUJDBCTypeInfo();
				ti.TypeName.set(rs.getString("TYPE_NAME"));
				ti.DataType.set(rs.getInt("DATA_TYPE"));
				ti.CaseSensitive.set(rs.getBoolean("CASE_SENSITIVE"));
				v.addElement(ti);
			}
			rs.close();
		} finally {
			c.close();
		}
		return v;
	}

	protected boolean isSQLTypeCaseSensitive(int type) {
		JetUJDBCTypeInfo ti = getTypeInfo(type);
		return ti != null && ti.DataType.get() == type && ti.CaseSensitive.get();
	}
}
