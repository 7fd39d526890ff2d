package jet.util;

/**
 * String checks shared by the report services.
 */
public class StringTools {
	private StringTools() {
	}

	/** Whether the string is null, empty or only white space. */
	public static boolean nullOrAllSpaces(String s) {
		return s == null || s.trim().length() == 0;
	}
}
