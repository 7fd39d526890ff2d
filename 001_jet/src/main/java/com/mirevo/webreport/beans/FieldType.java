package com.mirevo.webreport.beans;

/**
 * The kinds of a value atom's values: C a column, D a formula, Z a special field, I an input
 * constant.
 */
public interface FieldType {

	public static final String C = "C";
	public static final String D = "D";
	public static final String Z = "Z";
	public static final String I = "I";
}
