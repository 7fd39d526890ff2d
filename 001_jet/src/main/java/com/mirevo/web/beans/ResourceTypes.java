package com.mirevo.web.beans;

/**
 * The kinds of the nodes the WebOS modules hand to the browser (resource tree, catalog
 * tree, expression atoms), each with its number and its name. Numbers 1 to 3 are left free: an
 * expression's value atom uses them for a constant (1, 2 as a date or time) and a field
 * reference (3); it uses PARAMETER and FORMULA for their kinds.
 */
public enum ResourceTypes {
	UNKNOWN(0, "unknown"),
	PARAMETER(4, "parameter"),
	FORMULA(5, "formula"),
	FOLDER(6, "folder"),
	CATALOG(7, "catalog"),
	REPORT(8, "report"),
	WEBTRPT(9, "webtrpt"),
	RESULT(10, "result"),
	FILE(11, "file"),
	DATASOURCE(12, "datasource"),
	BUSINESS(13, "business"),
	CATEGORY(14, "category"),
	GROUP(15, "group"),
	DETAIL(16, "detail"),
	AGGREGATION(17, "aggregation"),
	PARAMETERS(18, "Parameters"),
	DYNAMIC(19, "Dynamic Resources"),
	FORMULASET(20, "Formulas"),
	ADDFORMULA(21, "Add Formula"),
	AGGREGASET(22, "Aggregations"),
	ADDAGGREGA(23, "Add Aggregation"),
	LABEL(24, "label"),
	SERIES(25, "series"),
	CTROW(26, "ctrow"),
	CTCOL(27, "ctcol"),
	OTHERS(28, "others"),
	IMAGE(29, "image"),
	DASHBOARD(30, "dashboard"),
	NEWDASHBD(31, "newdashboard"),
	RES_GADGET(32, "gadget");

	private final int intType;
	private final String strType;

	private ResourceTypes(int intType, String strType) {
		this.intType = intType;
		this.strType = strType;
	}

	public int intType() {
		return intType;
	}

	public String strType() {
		return strType;
	}
}
