package toolkit.db;

import java.util.StringTokenizer;

/**
 * Helpers for writing names into SQL text for a database: a name is quoted when the database
 * could not read it bare (a keyword, or a character that is not a letter, digit, underscore or
 * one of the database's extra name characters).
 */
public class DbTools {

	/** The keywords of SQL that a bare name may not be. */
	private static final String SQL_KEYWORDS = "SELECT,FROM,WHERE,GROUP,ORDER,BY,HAVING,AND,OR,NOT,IN,IS,NULL,LIKE,BETWEEN,AS,ON,JOIN,INNER,OUTER,LEFT,RIGHT,FULL,CROSS,UNION,ALL,DISTINCT,TABLE,VIEW,INSERT,UPDATE,DELETE,INTO,VALUES,SET,CREATE,DROP,ALTER,INDEX,KEY,PRIMARY,FOREIGN,CHECK,DEFAULT,CASE,WHEN,THEN,ELSE,END,EXISTS,USER,DATE,TIME,TIMESTAMP,ASC,DESC";

	/** The URL prefix of the product's own object protocol. */
	private static final String OBJ_PROTOCOL = "jdbc:mirevo:obj";

	/**
	 * The name as it goes into SQL: put between quoteChar when it is a keyword (of SQL or in
	 * extraKeywords, a comma separated list) or holds a character other than a letter, digit,
	 * underscore or one of extraNameChar. A name already quoted, or no quote char, leaves it as is.
	 */
	public static String quotedWhenNeed(String name, String extraNameChar, String quoteChar, String extraKeywords) {
		if (name == null || name.length() == 0 || quoteChar == null || quoteChar.trim().length() == 0)
			return name;
		quoteChar = quoteChar.trim();
		if (name.startsWith(quoteChar) && name.endsWith(quoteChar) && name.length() > 1)
			return name;
		boolean need = Character.isDigit(name.charAt(0)) || isKeyword(name, SQL_KEYWORDS) || isKeyword(name, extraKeywords);
		for (int i = 0; !need && i < name.length(); i++) {
			char c = name.charAt(i);
			need = !(Character.isLetterOrDigit(c) || c == '_' || (extraNameChar != null && extraNameChar.indexOf(c) >= 0));
		}
		return need ? quoteChar + name + quoteChar : name;
	}

	private static boolean isKeyword(String name, String keywords) {
		if (keywords == null)
			return false;
		StringTokenizer st = new StringTokenizer(keywords, ", ");
		while (st.hasMoreTokens())
			if (st.nextToken().equalsIgnoreCase(name))
				return true;
		return false;
	}

	/** Whether a JDBC URL names the product's own object protocol. */
	public static boolean isMirevoObjProtocal(String url) {
		return url != null && url.trim().toLowerCase().startsWith(OBJ_PROTOCOL);
	}
}
