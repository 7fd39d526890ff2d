package toolkit.db.query.parser;

import java.util.Vector;

/**
 * Parses a SELECT statement into its parts (a plain stand-in for the product's SQL parser: it
 * splits the select list, FROM, WHERE and ORDER BY at the top level of the statement).
 */
public class QueryParser {

	/** A parsed statement. */
	public static class QueryTree {
		public boolean distinct;
		public Vector columns = new Vector();
		public String from;
		public String where;
		public String orderBy;
		public String sql;
	}

	public static QueryTree parse(String sql) throws ParseException {
		if (sql == null)
			throw new ParseException("no statement");
		String s = sql.trim();
		String u = s.toUpperCase();
		if (!u.startsWith("SELECT"))
			throw new ParseException("not a SELECT statement: " + sql);
		int from = indexOfKeyword(u, "FROM", 6);
		if (from < 0)
			throw new ParseException("no FROM: " + sql);
		QueryTree t = new QueryTree();
		t.sql = s;
		String list = s.substring(6, from).trim();
		if (list.toUpperCase().startsWith("DISTINCT") && (list.length() == 8
				|| !(Character.isLetterOrDigit(list.charAt(8)) || list.charAt(8) == '_'))) {
			t.distinct = true;
			list = list.substring(8).trim();
		}
		int depth = 0, start = 0;
		for (int i = 0; i <= list.length(); i++) {
			char c = i < list.length() ? list.charAt(i) : ',';
			if (c == '(')
				depth++;
			else if (c == ')')
				depth--;
			else if (c == ',' && depth == 0) {
				String col = list.substring(start, i).trim();
				if (col.length() > 0)
					t.columns.addElement(col);
				start = i + 1;
			}
		}
		int where = indexOfKeyword(u, "WHERE", from);
		int order = indexOfKeyword(u, "ORDER BY", from);
		int endFrom = where >= 0 ? where : order >= 0 ? order : s.length();
		t.from = s.substring(from + 4, endFrom).trim();
		if (where >= 0)
			t.where = s.substring(where + 5, order >= 0 ? order : s.length()).trim();
		if (order >= 0)
			t.orderBy = s.substring(order + 8).trim();
		return t;
	}

	/** The place of a keyword outside parentheses and quotes, from the given index. */
	private static int indexOfKeyword(String u, String kw, int from) {
		int depth = 0;
		boolean quote = false;
		for (int i = from; i < u.length(); i++) {
			char c = u.charAt(i);
			if (c == '\'')
				quote = !quote;
			if (quote)
				continue;
			if (c == '(')
				depth++;
			else if (c == ')')
				depth--;
			else if (depth == 0 && u.startsWith(kw, i) && (i == 0 || !Character.isLetterOrDigit(u.charAt(i - 1)))
					&& (i + kw.length() >= u.length() || !Character.isLetterOrDigit(u.charAt(i + kw.length()))))
				return i;
		}
		return -1;
	}
}
