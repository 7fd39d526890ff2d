package jet.util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the file names that match a pattern with the wildcards '*' (any run of characters) and
 * '?' (one character), with or without regard to case. A kind limits the entries accepted:
 * ANY, DIRECTORIES or FILES.
 */
public class WildcardMatcher implements FilenameFilter {

	public static final int ANY = 0;
	public static final int DIRECTORIES = 1;
	public static final int FILES = 2;

	private final String pattern;
	private final boolean caseSensitive;
	private final int kind;

	public WildcardMatcher(String pattern, boolean caseSensitive) {
		this(pattern, caseSensitive, ANY);
	}

	public WildcardMatcher(String pattern, boolean caseSensitive, int kind) {
		this.pattern = caseSensitive ? pattern : pattern.toLowerCase();
		this.caseSensitive = caseSensitive;
		this.kind = kind;
	}

	public boolean accept(File dir, String name) {
		if (kind != ANY && dir != null) {
			boolean isDir = new File(dir, name).isDirectory();
			if ((kind == DIRECTORIES) != isDir) {
				return false;
			}
		}
		return matches(name);
	}

	public boolean matches(String name) {
		return match(pattern, 0, caseSensitive ? name : name.toLowerCase(), 0);
	}

	private static boolean match(String p, int pi, String s, int si) {
		while (pi < p.length()) {
			char c = p.charAt(pi);
			if (c == '*') {
				for (int k = s.length(); k >= si; k--) {
					if (match(p, pi + 1, s, k)) {
						return true;
					}
				}
				return false;
			}
			if (si >= s.length() || (c != '?' && c != s.charAt(si))) {
				return false;
			}
			pi++;
			si++;
		}
		return si == s.length();
	}
}
