/*
 * Turns a catalog query into the reader of its parameter names: CreateParseParametersForQuery
 * looks the query up by data source and name and wraps it in SqlParameters. Its where-portion
 * methods scan the query's SQL, with any given where text appended, through
 * getParameterNamesInSql; the other kinds of query report false and give no names.
 */
package jet.dataengine.util;

import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;

/**
 * Makes the parameter reader of a query of a catalog.
 */
public class ParseParametersForQueryFactory {

	/** The error code of a query that the catalog does not hold. */
	public static final int QUERY_NOT_FOUND = 3215003;

	private ParseParametersForQueryFactory() {
	}

	public static IParseParametersForQuery CreateParseParametersForQuery(JetUUniverse universe,
			String dataSourceName, String queryName) throws DSException {
		// A null universe is handled like a query that is not found, so the caller gets the same
		// DSException carrying the data source and query names.
		JetUQueriable q = universe == null ? null : universe.getQueriableByResourceName(dataSourceName, queryName);
		if (q == null)
			throw new DSException(QUERY_NOT_FOUND, new Object[] { dataSourceName, queryName });
		return new SqlParameters(q);
	}

	/** Reads @Name and @"Name" out of SQL text, skipping quoted string literals. */
	public static String[] getParameterNamesInSql(String sql) {
		Vector names = new Vector();
		if (sql == null)
			return new String[0];
		int n = sql.length();
		for (int i = 0; i < n; i++) {
			char c = sql.charAt(i);
			// A quote skips to its closing quote, so an @ inside a literal is not read; an
			// unclosed quote ends the scan.
			if (c == '\'') {
				int j = sql.indexOf('\'', i + 1);
				i = j < 0 ? n : j;
			} else if (c == '@' && i + 1 < n) {
				String name = null;
				if (sql.charAt(i + 1) == '"') {
					int j = sql.indexOf('"', i + 2);
					// An @" with no closing quote yields no name, and the scan goes on from the
					// next character.
					if (j > 0) {
						name = sql.substring(i + 2, j);
						i = j;
					}
				} else {
					int j = i + 1;
					while (j < n && (Character.isLetterOrDigit(sql.charAt(j)) || sql.charAt(j) == '_'))
						j++;
					// A bare @ followed by no letter, digit or underscore gives no name; i is set
					// to the name's last character because the loop adds one. For "a=@p1 and
					// b=@p1" the result is just {"p1"}, since repeats are dropped.
					if (j > i + 1) {
						name = sql.substring(i + 1, j);
						i = j - 1;
					}
				}
				if (name != null && !names.contains(name))
					names.addElement(name);
			}
		}
		String[] a = new String[names.size()];
		names.copyInto(a);
		return a;
	}

	private static class SqlParameters implements IParseParametersForQuery {
		private JetUQueriable query;

		SqlParameters(JetUQueriable query) {
			this.query = query;
		}

		public boolean isSQLQuery() {
			return query instanceof JetUQuery;
		}

		public boolean isProcedureQuery() {
			return false;
		}

		public boolean isUDSQuery() {
			return false;
		}

		public boolean isHDSQuery() {
			return false;
		}

		private String sql() {
			return query instanceof JetUQuery ? ((JetUQuery) query).getSQL() : null;
		}

		public String[] getParameterNamesInSqlQueryByWherePortionName(String wherePortionName, String storedProcName) {
			// the query keeps no named where portions, so its SQL alone is read
			return getParameterNamesInSql(sql());
		}

		public String[] getParameterNamesInSqlQueryByWherePortionString(String wherePortion, String storedProcName) {
			String s = sql();
			// The where text is joined after a space so its first token cannot run into the SQL's
			// last one; with no SQL the where text alone is scanned.
			if (wherePortion != null)
				s = (s == null ? "" : s + " ") + wherePortion;
			return getParameterNamesInSql(s);
		}

		public String[] getParameterNamesInProcedureQuery() {
			return new String[0];
		}

		public String[] getParameterNamesInUDSQuery() {
			return new String[0];
		}

		public String[] getParameterNamesInHDSQuery() {
			return new String[0];
		}
	}
}
