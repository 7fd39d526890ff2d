package guitools;

/**
 * Text helpers of the painters: a text as it is laid out (line ends made '\n', tabs made spaces)
 * and a justified line (spaces added at its word gaps).
 */
public class Painter {

	/** The text as the layout counts its characters: CR LF and CR become LF, a tab a space. */
	public static String adjustString(String s) {
		if (s == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\r') {
				if (i + 1 < s.length() && s.charAt(i + 1) == '\n') {
					continue;
				}
				sb.append('\n');
			} else if (c == '\t') {
				sb.append(' ');
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/** The line with up to count more spaces, one at each word gap from the left (at least one). */
	public static String adjustJustifyString(String line, int count) {
		int n = Math.max(1, count);
		StringBuffer sb = new StringBuffer(line.length() + n);
		boolean gaps = line.trim().indexOf(' ') >= 0;
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			sb.append(c);
			if (c == ' ' && n > 0 && gaps && i > 0 && line.charAt(i - 1) != ' ') {
				sb.append(' ');
				n--;
			}
		}
		for (; n > 0; n--) {
			sb.append(' ');
		}
		return sb.toString();
	}
}
