package jet.dataengine8.core.queryengine.sqltoolkit;

/**
 * Reads the parameters named in a query's text.
 */
public class ParseParametersForQuery {

	/**
	 * The name of the parameter referred to at index in text: "@name" (the name may be in
	 * quotes or brackets) gives name; text that doesn't refer to a parameter there gives "".
	 */
	public static String getReferenceName(String text, int index) {
		if (text == null)
			return "";
		String s = text.substring(Math.min(index, text.length())).trim();
		if (!s.startsWith("@"))
			return "";
		s = s.substring(1).trim();
		if (s.length() >= 2 && (s.charAt(0) == '"' || s.charAt(0) == '[')) {
			int end = s.indexOf(s.charAt(0) == '"' ? '"' : ']', 1);
			return end < 0 ? "" : s.substring(1, end);
		}
		int end = 0;
		while (end < s.length() && (Character.isLetterOrDigit(s.charAt(end)) || s.charAt(end) == '_'))
			end++;
		return s.substring(0, end);
	}
}
