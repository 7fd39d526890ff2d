package com.mirevo.web.beans;

/**
 * Which values of a column are asked for: the web report services' ColumnValuesDef (before the
 * component's filters apply, after, or those of a filter control) under the WebOS modules' name.
 */
public final class ColumnValuesDef {
	public static final com.mirevo.webreport.beans.ColumnValuesDef BEFORE = com.mirevo.webreport.beans.ColumnValuesDef.BEFORE;
	public static final com.mirevo.webreport.beans.ColumnValuesDef AFTER = com.mirevo.webreport.beans.ColumnValuesDef.AFTER;
	public static final com.mirevo.webreport.beans.ColumnValuesDef FILTERCTRL = com.mirevo.webreport.beans.ColumnValuesDef.FILTERCTRL;

	private ColumnValuesDef() {
	}
}
