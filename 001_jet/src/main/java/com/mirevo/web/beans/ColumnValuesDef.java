package com.mirevo.web.beans;

/**
 * Which values of a column are asked for: those before the component's filters apply, those
 * after, or those of a filter control.
 */
public enum ColumnValuesDef {
	BEFORE(0),
	AFTER(1),
	FILTERCTRL(2);

	private final int intType;

	private ColumnValuesDef(int intType) {
		this.intType = intType;
	}

	public int intType() {
		return intType;
	}
}
