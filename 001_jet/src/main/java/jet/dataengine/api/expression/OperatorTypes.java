/*
 * Converts between operator codes, names and written text. Three parallel arrays hold each listed
 * code with its name and text, indexOf finds a code's position, and getOpTypeByValue goes from
 * text back to a code.
 */
package jet.dataengine.api.expression;

/**
 * The operator codes (see OperatorToolKit for their bits), with their names and their text in
 * expressions.
 */
public class OperatorTypes {

	/**
	 * Each code is OperatorToolKit's bits added together. NOT is 0x11500001, which is single plus
	 * tuple logic plus number 1, so isLogicOperator(NOT) holds.
	 */
	public static final int NOT = 290455553;
	public static final int IS_NULL = 288358401;
	public static final int IS_NOT_NULL = 288358402;
	/**
	 * Binary conditions share 0x21300000 and differ by one low bit each, from 0x1 for IN up to
	 * 0x200 for LESS_THAN_EQUALS.
	 */
	public static final int IN = 556793857;
	public static final int NOT_IN = 556793858;
	public static final int LIKE = 556793860;
	public static final int NOT_LIKE = 556793864;
	public static final int EQUALS = 556793872;
	public static final int NOT_EQUALS = 556793888;
	public static final int MORE_THAN = 556793920;
	public static final int MORE_THAN_EQUALS = 556793984;
	public static final int LESS_THAN = 556794112;
	public static final int LESS_THAN_EQUALS = 556794368;
	/**
	 * AND and OR carry the MULTI bit 0x80000000, which is the int sign bit, so their codes are
	 * negative; AND is 0x81500002.
	 */
	public static final int AND = -2125463550;
	public static final int OR = -2125463548;
	public static final int BETWEEN = 1093664769;
	public static final int NOT_BETWEEN = 1093664770;
	public static final int SPECIAL_FUNCTION = 335544321;
	public static final int SORT = 0x12000001;
	public static final int TOP_N = 0x12000002;

	/**
	 * CODES, NAMES and VALUES must keep the same order. SPECIAL_FUNCTION, SORT and TOP_N are not
	 * listed, so getOpTypeName and getOpTypeValue throw for them.
	 */
	private static final int[] CODES = {AND, OR, NOT, EQUALS, NOT_EQUALS, MORE_THAN, MORE_THAN_EQUALS,
		LESS_THAN, LESS_THAN_EQUALS, LIKE, NOT_LIKE, IN, NOT_IN, BETWEEN, NOT_BETWEEN, IS_NULL, IS_NOT_NULL};
	private static final String[] NAMES = {"AND", "OR", "NOT", "EQUALS", "NOT EQUALS", "MORE THAN",
		"MORE THAN EQUALS", "LESS THAN", "LESS THAN EQUALS", "LIKE", "NOT LIKE", "IN", "NOT IN",
		"BETWEEN", "NOT BETWEEN", "ISNULL", "NOT ISNULL"};
	private static final String[] VALUES = {"and", "or", "not", "=", "<>", ">", ">=", "<", "<=", "like",
		"not like", "in", "not in", "between", "not between", "is null", "is not null"};

	private static int indexOf(int code) throws ConditionException {
		for (int i = 0; i < CODES.length; i++) {
			if (CODES[i] == code)
				return i;
		}
		throw new ConditionException(8400, new String[] {String.valueOf(code)});
	}

	/** The name of an operator, e.g. "NOT EQUALS". */
	public static String getOpTypeName(int code) throws ConditionException {
		return NAMES[indexOf(code)];
	}

	/** The operator as written in an expression, e.g. "<>". */
	public static String getOpTypeValue(int code) throws ConditionException {
		return VALUES[indexOf(code)];
	}

	/** The code of an operator written in an expression (case and blanks ignored), or 0. */
	public static int getOpTypeByValue(String text) {
		// Null becomes "" and matches no entry. "  NOT   In " is trimmed, its blanks collapsed and
		// lowercased to "not in", which gives NOT_IN.
		String t = text == null ? "" : text.trim().replaceAll("\\s+", " ").toLowerCase();
		for (int i = 0; i < VALUES.length; i++) {
			if (VALUES[i].equals(t))
				return CODES[i];
		}
		return 0;
	}
}
