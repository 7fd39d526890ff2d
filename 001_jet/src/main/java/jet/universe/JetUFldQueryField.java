package jet.universe;

import jet.controls.JetString;

/**
 * A field of a query that is a column of one of its tables. When the query names the table
 * under a correlation name (FROM Orders o), the column is written with that alias.
 */
public class JetUFldQueryField extends JetUQueryField {

	public JetString corrName;
	public JetString tableRefName;

	public JetUFldQueryField() {
	}

	public JetUFldQueryField(String name, int sqlType, String corrName) {
		super(name, sqlType);
		this.corrName.set(corrName);
	}

	void initFields() {
		super.initFields();
		corrName = new JetString(this, "CorrName");
		tableRefName = new JetString(this, "TableRefName");
	}

	/** The correlation name of the column's table in the query, or null. */
	public String getCorrName() {
		return corrName.get();
	}

	/** The name the query's SQL uses for the column's table: its correlation name, else its table name. */
	public String getTableAlias() {
		String s = getCorrName();
		if (s != null && s.trim().length() > 0)
			return s;
		JetUTableView t = getTable();
		return t == null ? getTableName() : t.getTableName();
	}

	/** The table of the column: the query's parent view, else the connection's view of that name. */
	public JetUTableView getTable() {
		Object p = getParent();
		if (p instanceof JetUTableView)
			return (JetUTableView) p;
		JetUDatabase db = getDatabase();
		JetUConnection c = db == null ? null : db.getConnection();
		String name = tableRefName.get();
		return c == null || name == null ? null : c.GetTableOrViewByResourceName(name);
	}
}
