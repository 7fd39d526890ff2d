package jet.universe.psql;

import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetString;
import jet.universe.JetUConnection;
import jet.universe.JetUDBField;
import jet.universe.JetUDatabase;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import toolkit.db.ReloadQueryException;
import toolkit.db.query.parser.QueryParser;

/**
 * A query built over a data source's tables (a plain stand-in for the product's query builder):
 * fields are added by their mapping names, found in the connection's table views and queries,
 * and the query's SQL selects them from the tables they belong to. It can also be rebuilt from a
 * parsed statement.
 */
public class RptPsqlQuery {

	private String mappingName;
	private JetUUniverse universe;
	private String dataSourceName;
	private JetUConnection connection;
	private boolean distinct;
	private Vector columns = new Vector();
	private Vector tables = new Vector();
	private String sql;
	private String where;
	private String from;
	private String orderBy;

	public RptPsqlQuery() {
	}

	public RptPsqlQuery(String mappingName) {
		this.mappingName = mappingName;
	}

	public void setUniverse(JetUUniverse u, String dsName) {
		universe = u;
		dataSourceName = dsName;
	}

	public void setUConnection(JetUConnection c) {
		connection = c;
	}

	public void setMappingName(String s) {
		mappingName = s;
	}

	public void setDistinct(boolean b) {
		distinct = b;
	}

	/** The names of the selected fields. */
	public Vector getFieldNames() {
		return columns;
	}

	/**
	 * Adds a field found by its mapping name in the data source's table views: one the query selects
	 * from already, else the first that holds it. A name no table view holds is selected as it is.
	 */
	public void addUFieldByName(String name) {
		JetUDatabase db = universe == null ? null : universe.getDatabase(dataSourceName);
		Vector qs = db == null ? new Vector() : db.getQueriables();
		JetUTableView tv = null;
		for (int i = 0; i < qs.size(); i++)
			if (qs.elementAt(i) instanceof JetUTableView && ((JetUTableView) qs.elementAt(i)).getField(name) != null
					&& (tv == null || tables.contains(((JetUTableView) qs.elementAt(i)).getTableName())))
				tv = (JetUTableView) qs.elementAt(i);
		if (tv != null) {
			JetUDBField f = tv.getField(name);
			String table = tv.getTableName();
			if (table != null && !tables.contains(table))
				tables.addElement(table);
			columns.addElement(table == null ? f.getColumnName() : table + "." + f.getColumnName());
			sql = null;
			return;
		}
		columns.addElement(name);
		sql = null;
	}

	/** Rebuilds the query from a parsed statement. */
	public void reloadFromQueryTree(QueryParser.QueryTree t) throws ReloadQueryException {
		if (t == null || t.columns.isEmpty())
			throw new ReloadQueryException("empty statement");
		columns = (Vector) t.columns.clone();
		distinct = t.distinct;
		tables = new Vector();
		sql = t.sql;
		where = t.where;
		from = t.from;
		orderBy = t.orderBy;
	}

	/** The condition of the query's WHERE clause; null when it has none. */
	public String getWhereCnd() {
		return where == null || where.trim().length() == 0 ? null : where.trim();
	}

	/** The conditions (ON) of the inner joins of the query's FROM clause, joined by AND; null when none. */
	public String getInnerJoinCnd() {
		if (from == null)
			return null;
		StringBuffer sb = new StringBuffer();
		String upper = from.toUpperCase();
		for (int i = upper.indexOf(" ON "); i >= 0; i = upper.indexOf(" ON ", i + 4)) {
			int end = upper.length();
			int[] stops = { upper.indexOf(" JOIN ", i + 4), upper.indexOf(" INNER ", i + 4), upper.indexOf(" LEFT ", i + 4),
					upper.indexOf(" RIGHT ", i + 4), upper.indexOf(" FULL ", i + 4), upper.indexOf(",", i + 4) };
			for (int k = 0; k < stops.length; k++)
				if (stops[k] >= 0 && stops[k] < end)
					end = stops[k];
			int j = upper.lastIndexOf(" JOIN ", i);
			String pre = " " + upper.substring(0, j < 0 ? 0 : j).trim();
			if (pre.endsWith(" LEFT") || pre.endsWith(" RIGHT") || pre.endsWith(" FULL") || pre.endsWith(" OUTER"))
				continue;
			if (sb.length() > 0)
				sb.append(" AND ");
			sb.append('(').append(from.substring(i + 4, end).trim()).append(')');
		}
		return sb.length() == 0 ? null : sb.toString();
	}

	public String getSQL() {
		if (sql != null)
			return sql;
		StringBuffer sb = new StringBuffer("SELECT ");
		if (distinct)
			sb.append("DISTINCT ");
		for (int i = 0; i < columns.size(); i++) {
			if (i > 0)
				sb.append(", ");
			sb.append(columns.elementAt(i));
		}
		sb.append(" FROM ");
		if (from != null && from.trim().length() > 0) {
			sb.append(from.trim());
			for (int i = 0; i < tables.size(); i++)
				if (from.toUpperCase().indexOf(((String) tables.elementAt(i)).toUpperCase()) < 0)
					sb.append(", ").append(tables.elementAt(i));
		} else
		for (int i = 0; i < tables.size(); i++) {
			if (i > 0)
				sb.append(", ");
			sb.append(tables.elementAt(i));
		}
		if (getWhereCnd() != null)
			sb.append(" WHERE ").append(getWhereCnd());
		if (orderBy != null && orderBy.trim().length() > 0)
			sb.append(" ORDER BY ").append(orderBy.trim());
		return sb.toString();
	}

	/** A JetObject that keeps the query's definition in the catalog. */
	public JetObject createJetObject() {
		JetObject o = new JetObject();
		new JetString(o, "SQL").set(getSQL());
		return o;
	}
}
