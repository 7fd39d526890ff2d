package jet.dataengine.util;

/**
 * String helpers for SQL text.
 */
public class StringTools {

	/** Replaces every occurrence of a text, case ignored. */
	public static String replaceAllIngnoreCase(String s, String find, String repl) {
		if (s == null || find == null || find.length() == 0)
			return s;
		StringBuffer sb = new StringBuffer();
		String u = s.toUpperCase(), f = find.toUpperCase();
		int from = 0, i;
		while ((i = u.indexOf(f, from)) >= 0) {
			sb.append(s, from, i).append(repl);
			from = i + find.length();
		}
		sb.append(s.substring(from));
		return sb.toString();
	}

	/** Replaces the first occurrence of a text at or after the given index, case ignored. */
	public static String replaceIngnoreCase(String s, String find, String repl, int fromIndex) {
		if (s == null || find == null || find.length() == 0)
			return s;
		int i = s.toUpperCase().indexOf(find.toUpperCase(), fromIndex);
		if (i < 0)
			return s;
		return s.substring(0, i) + repl + s.substring(i + find.length());
	}

	/** Whether a text is null or only blanks. */
	public static boolean isEmptyStringWithTrim(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** The text without blanks at either end (null stays null). */
	public static String trimBlankSpace(String s) {
		return s == null ? null : s.trim();
	}

	/** Whether a text (of two or more characters) begins and ends with the given character. */
	public static boolean isStartAndEndWithSpecialChar(String s, char c) {
		return s != null && s.length() >= 2 && s.charAt(0) == c && s.charAt(s.length() - 1) == c;
	}

	/** The text without the given character at its beginning and end. */
	public static String removeChar4BeginAndEnd(String s, char c) {
		return isStartAndEndWithSpecialChar(s, c) ? s.substring(1, s.length() - 1) : s;
	}

	/** The text without the parentheses around the whole of it (only when they match each other). */
	public static String removeBeginAndEndParentheses(String s) {
		if (s == null)
			return null;
		String t = s.trim();
		while (t.length() >= 2 && t.charAt(0) == '(' && t.charAt(t.length() - 1) == ')') {
			int depth = 0;
			boolean whole = true;
			for (int i = 0; i < t.length() - 1; i++) {
				char c = t.charAt(i);
				if (c == '(')
					depth++;
				else if (c == ')')
					depth--;
				if (depth == 0) {
					whole = false;
					break;
				}
			}
			if (!whole)
				break;
			t = t.substring(1, t.length() - 1).trim();
		}
		return t;
	}

	/** The place of a text in another, case ignored (-1 when absent). */
	public static int indexOf4IngnoreCase(String s, String find) {
		if (s == null || find == null)
			return -1;
		return s.toLowerCase().indexOf(find.toLowerCase());
	}
}
