/*
 * Maps expression type codes to readable names: getExpressionName looks for the code in two
 * parallel arrays and returns the matching name, or the code as hex text when no entry matches.
 */
package jet.dataengine.api.expression;

/**
 * The expression type codes (see the tests in ExpressionToolKit for their bits), with their
 * names.
 */
public class ExpressionTypes {

	public static final int REFERENCE = 0x8001;
	public static final int CONSTANT = 0x8002;
	public static final int FORMULA = 0x8004;
	public static final int PARAMETER = 0x8008;
	public static final int VARIABLE_LIST = 0x8010;
	public static final int BOOLEAN = 0x101000;
	public static final int SINGLE_LOGIC = 0x121001;
	public static final int SINGLE_CONDITION = 0x121002;
	public static final int BINARY_LOGIC = 0x141001;
	public static final int BINARY_CONDITION = 0x141002;
	public static final int TRIPLE_CONDITION = 0x181002;
	public static final int MULTI_LOGIC = 0x301001;
	public static final int SINGLE_CALCULATE = 0x24000;
	public static final int SORT = 0x22001;
	public static final int TOP_N = 0x22002;

	/**
	 * CODES and NAMES are parallel, so the name of CODES[i] is NAMES[i]. A new type must be added
	 * to both arrays at the same position, or names shift onto the wrong codes.
	 */
	private static final int[] CODES = {REFERENCE, CONSTANT, FORMULA, PARAMETER, VARIABLE_LIST, BOOLEAN,
		SINGLE_LOGIC, SINGLE_CONDITION, BINARY_LOGIC, BINARY_CONDITION, TRIPLE_CONDITION, MULTI_LOGIC,
		SINGLE_CALCULATE, SORT, TOP_N};
	private static final String[] NAMES = {"Reference", "Constant", "Formula", "Parameter",
		"VariableList", "Boolean", "SingleLogic", "SingleCondition", "BinaryLogic", "BinaryCondition",
		"TripleCondition", "MultiLogic", "SingleCalculate", "Sort", "TopN"};

	/** The name of an expression type, e.g. "BinaryCondition", or its code in hex. */
	public static String getExpressionName(int type) {
		for (int i = 0; i < CODES.length; i++) {
			if (CODES[i] == type)
				return NAMES[i];
		}
		// An unlisted code such as 0x8020 gives "0x8020". toHexString writes lowercase digits
		// without padding, and writes a negative code as its two's-complement digits.
		return "0x" + Integer.toHexString(type);
	}
}
