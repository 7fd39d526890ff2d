package jet.dataengine.api.expression;

/**
 * Tests of an operator's code. A code is made of bits: its arity (0x10000000 single,
 * 0x20000000 binary, 0x40000000 ternary, 0x80000000 any number), its domain (0x01000000 tuple,
 * 0x02000000 set, 0x04000000 calculate), for a tuple operator 0x00100000 boolean with 0x00200000
 * condition or 0x00400000 logic, and a number in the low bits.
 */
public class OperatorToolKit {

	public static final int SINGLE = 0x10000000;
	public static final int BINARY = 0x20000000;
	public static final int TERNARY = 0x40000000;
	public static final int MULTI = 0x80000000;
	public static final int TUPLE = 0x01000000;
	public static final int SET = 0x02000000;
	public static final int CALCULATE = 0x04000000;
	public static final int CONDITION = 0x01300000;
	public static final int LOGIC = 0x01500000;

	public static boolean isConditionOperator(int type) {
		return (type & CONDITION) == CONDITION;
	}

	public static boolean isLogicOperator(int type) {
		return (type & LOGIC) == LOGIC;
	}

	public static boolean isSingleOperator(int type) {
		return (type & SINGLE) != 0;
	}

	/** Whether the operator takes two operands: a binary one, or one of any number (AND, OR). */
	public static boolean isBinaryOperator(int type) {
		return (type & BINARY) != 0 || (type & MULTI) != 0;
	}

	public static boolean isTernaryOperator(int type) {
		return (type & TERNARY) != 0;
	}

	public static boolean isMultiOperator(int type) {
		return (type & MULTI) != 0;
	}

	public static boolean isBinaryConditionOperator(int type) {
		return (type & BINARY) != 0 && isConditionOperator(type);
	}

	public static boolean isBinaryLogicOperator(int type) {
		return isBinaryOperator(type) && isLogicOperator(type);
	}

	public static boolean isMultiLogicOperator(int type) {
		return isMultiOperator(type) && isLogicOperator(type);
	}

	public static boolean isTernaryConditonOperator(int type) {
		return isTernaryOperator(type) && isConditionOperator(type);
	}

	public static boolean isLike(int type) {
		return type == OperatorTypes.LIKE;
	}

	public static boolean isNotLike(int type) {
		return type == OperatorTypes.NOT_LIKE;
	}
}
