package com.mirevo.webreport.util;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * String helpers of the web report services: HTML escaping, JavaScript unescaping, splitting
 * outside quotes, and the default format of a SQL type.
 */
public final class StringUtil {

	private StringUtil() {
	}

	/**
	 * The text as HTML: &, <, >, " and ' escaped. As content (not an attribute value) line breaks
	 * become <br> and a run of spaces keeps its width.
	 */
	public static String toHTMLString(String s, boolean content) {
		if (s == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			case '\n':
				sb.append(content ? "<br>" : "&#10;");
				break;
			case '\r':
				if (!content) {
					sb.append("&#13;");
				}
				break;
			case ' ':
				sb.append(content && i + 1 < s.length() && s.charAt(i + 1) == ' ' ? "&nbsp;" : " ");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/** Undoes JavaScript's escape(): %XX and %uXXXX become their characters. */
	public static String unescape(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%') {
				try {
					if (i + 5 < s.length() && s.charAt(i + 1) == 'u') {
						sb.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
						i += 5;
						continue;
					}
					if (i + 2 < s.length()) {
						sb.append((char) Integer.parseInt(s.substring(i + 1, i + 3), 16));
						i += 2;
						continue;
					}
				} catch (NumberFormatException e) {
					// not an escape: kept as it is
				}
			}
			sb.append(c);
		}
		return sb.toString();
	}

	/** Whether the SQL type holds numbers. */
	public static boolean isNumber(int sqlType) {
		switch (sqlType) {
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
		case Types.BIGINT:
		case Types.REAL:
		case Types.FLOAT:
		case Types.DOUBLE:
		case Types.NUMERIC:
		case Types.DECIMAL:
			return true;
		default:
			return false;
		}
	}

	/** The format a column of the SQL type gets by default; "" for text and unknown types. */
	public static String getDefaultFormatPattern(int sqlType) {
		switch (sqlType) {
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
		case Types.BIGINT:
			return "#,##0";
		case Types.REAL:
		case Types.FLOAT:
		case Types.DOUBLE:
		case Types.NUMERIC:
		case Types.DECIMAL:
			return "#,##0.00";
		case Types.DATE:
			return "yyyy-MM-dd";
		case Types.TIME:
			return "HH:mm:ss";
		case Types.TIMESTAMP:
			return "yyyy-MM-dd HH:mm:ss";
		default:
			return "";
		}
	}

	/**
	 * The parts of s between the separators, where a separator between quote[0] and quote[1] does
	 * not split; the quotes stay in the parts.
	 */
	public static List split(String s, char separator, String[] quote) {
		List parts = new ArrayList();
		StringBuilder cur = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < s.length(); i++) {
			if (!quoted && s.startsWith(quote[0], i)) {
				quoted = true;
				cur.append(quote[0]);
				i += quote[0].length() - 1;
			} else if (quoted && s.startsWith(quote[1], i)) {
				quoted = false;
				cur.append(quote[1]);
				i += quote[1].length() - 1;
			} else if (quoted && s.charAt(i) == '\\' && i + 1 < s.length()) {
				cur.append(s.charAt(i)).append(s.charAt(++i));
			} else if (!quoted && s.charAt(i) == separator) {
				parts.add(cur.toString());
				cur.setLength(0);
			} else {
				cur.append(s.charAt(i));
			}
		}
		parts.add(cur.toString());
		return parts;
	}

	/**
	 * The page numbers of a list such as "1,3,5-7" (commas or spaces between the items, a dash
	 * for a range), in the order given.
	 */
	public static int[] parseInt(String s) {
		return parseInt(new String[] { s });
	}

	/** The page numbers of several such lists, one after the other. */
	public static int[] parseInt(String[] lists) {
		List nums = new ArrayList();
		for (int i = 0; lists != null && i < lists.length; i++) {
			if (lists[i] == null)
				continue;
			String[] items = lists[i].trim().split("[,;\\s]+");
			for (int j = 0; j < items.length; j++) {
				String item = items[j].trim();
				if (item.length() == 0)
					continue;
				int dash = item.indexOf('-', 1);
				if (dash > 0) {
					int from = Integer.parseInt(item.substring(0, dash).trim());
					int to = Integer.parseInt(item.substring(dash + 1).trim());
					for (int k = from; k <= to; k++)
						nums.add(Integer.valueOf(k));
				} else {
					nums.add(Integer.valueOf(item));
				}
			}
		}
		int[] ret = new int[nums.size()];
		for (int i = 0; i < ret.length; i++)
			ret[i] = ((Integer) nums.get(i)).intValue();
		return ret;
	}

	/** The text as the inside of a JSON string: quotes, backslashes and control characters escaped. */
	public static String escapeJSONString(String s) {
		if (s == null)
			return "";
		String q = com.mirevo.webreport.util.json.JSONObject.quote(s);
		return q.substring(1, q.length() - 1);
	}
}
