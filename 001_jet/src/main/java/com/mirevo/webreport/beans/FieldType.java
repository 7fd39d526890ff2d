package com.mirevo.webreport.beans;

/**
 * The kinds of a value atom's values: COLUMN a column, FORMULA a formula, SPECIAL_FIELD a special field,
 * INPUT_CONSTANT an input constant.
 */
public interface FieldType {

	public static final String COLUMN = "C";
	public static final String FORMULA = "D";
	public static final String SPECIAL_FIELD = "Z";
	public static final String INPUT_CONSTANT = "I";
}
