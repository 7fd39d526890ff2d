package com.mirevo.webreport;

/**
 * Maps the comparison operators of report links ("=", "<>", ">", ">=", "<", "<=", "like") to the
 * operator names of web expressions ("EQUALS", "NOT EQUALS", "MORE THAN" ...) and back.
 */
public class OperatorMapper {

	protected OperatorMapper() {
	}

	private static final String[][] PAIRS = { { "=", "EQUALS" }, { "<>", "NOT EQUALS" }, { "!=", "NOT EQUALS" },
			{ ">", "MORE THAN" }, { ">=", "MORE THAN EQUALS" }, { "<", "LESS THAN" }, { "<=", "LESS THAN EQUALS" },
			{ "like", "LIKE" }, { "not like", "NOT LIKE" }, { "in", "IN" }, { "not in", "NOT IN" } };

	/** The expression operator name of a link operator, or null for an unknown one. */
	public static String getNameByOp(String op) {
		if (op == null)
			return null;
		String o = op.trim();
		for (int i = 0; i < PAIRS.length; i++)
			if (PAIRS[i][0].equalsIgnoreCase(o))
				return PAIRS[i][1];
		return null;
	}

	/** The link operator of an expression operator name, or null for an unknown one. */
	public static String getOpByName(String name) {
		if (name == null)
			return null;
		String n = name.trim();
		for (int i = 0; i < PAIRS.length; i++)
			if (PAIRS[i][1].equalsIgnoreCase(n))
				return PAIRS[i][0];
		return null;
	}
}
