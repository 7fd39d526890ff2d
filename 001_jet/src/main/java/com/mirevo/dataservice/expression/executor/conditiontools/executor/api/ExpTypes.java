package com.mirevo.dataservice.expression.executor.conditiontools.executor.api;

/**
 * The kinds of value a row filter reads (IVar.FilterType()).
 */
public class ExpTypes {

	public static final int REFERENCE = 1;
	public static final int NODE = 2;
	public static final int LIST = 3;
	public static final int CALCULATE_REFERENCE = 4;
	public static final int SPECIAL_FUNCTION = 5;

	/** Whether the value is a column read by name (a RefImpl). */
	public static boolean isReferenceEXP(int type) {
		return type == REFERENCE;
	}
}
