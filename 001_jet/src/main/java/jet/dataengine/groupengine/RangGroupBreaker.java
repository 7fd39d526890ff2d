package jet.dataengine.groupengine;

/**
 * Breaks records into specified (range) groups: each group takes the values that meet its
 * condition, an operator over operands. Holds the operator codes and the names they are shown
 * and stored under.
 */
public class RangGroupBreaker {

	public static final int EQUAL = 0;
	public static final int NOT_EQUAL = 1;
	public static final int GREATER = 2;
	public static final int GREATER_EQUAL = 3;
	public static final int LESS = 4;
	public static final int LESS_EQUAL = 5;
	public static final int BETWEEN = 6;
	public static final int NOT_BETWEEN = 7;
	public static final int ONE_OF = 8;
	public static final int NOT_ONE_OF = 9;
	public static final int LIKE = 10;
	public static final int NOT_LIKE = 11;

	private static final String[] PRESENTATION_NAMES = {"is equal to", "is not equal to", "is greater than",
		"is greater than or equal to", "is less than", "is less than or equal to", "is between",
		"is not between", "is one of", "is not one of", "is like", "is not like"};

	/** The name an operator is shown and stored under, or null for an unknown code. */
	public static String getPresentationName(int operator) {
		if (operator < 0 || operator >= PRESENTATION_NAMES.length)
			return null;
		return PRESENTATION_NAMES[operator];
	}

	/** The operator code of a presentation name (case and outer blanks ignored), or -1. */
	public static int getOperatorByName(String name) {
		if (name == null)
			return -1;
		String n = name.trim();
		for (int i = 0; i < PRESENTATION_NAMES.length; i++)
			if (PRESENTATION_NAMES[i].equalsIgnoreCase(n))
				return i;
		return -1;
	}
}
