/*
 * Gives the WebOS modules the web report services' node kinds under their own package. Each public
 * constant below is a static final reference to the matching constant of
 * com.mirevo.webreport.ResourceTypes, so code of either package works with the same objects. The
 * class keeps no state and has no methods. Its fields are set once, when the class is first
 * loaded, and that also loads the web report class.
 */
package com.mirevo.web.beans;

/**
 * The kinds of the nodes the WebOS modules hand to the browser (resource tree, catalog tree,
 * expression atoms): the web report services' ResourceTypes, each with its number and its name,
 * under the names the WebOS modules use.
 */
public final class ResourceTypes {
	/**
	 * The field is given the web report services' object itself, not a new one. So a kind read
	 * from here is identical (==) to the same kind read from the web report class or handed out by
	 * those services.
	 */
	public static final com.mirevo.webreport.ResourceTypes UNKNOWN = com.mirevo.webreport.ResourceTypes.UNKNOWN;
	/**
	 * The declared type is the web report class, so callers get that class's members, such as
	 * number and name, without a cast.
	 */
	public static final com.mirevo.webreport.ResourceTypes PARAMETER = com.mirevo.webreport.ResourceTypes.PARAMETER;
	public static final com.mirevo.webreport.ResourceTypes FORMULA = com.mirevo.webreport.ResourceTypes.FORMULA;
	public static final com.mirevo.webreport.ResourceTypes FOLDER = com.mirevo.webreport.ResourceTypes.FOLDER;
	public static final com.mirevo.webreport.ResourceTypes CATALOG = com.mirevo.webreport.ResourceTypes.CATALOG;
	public static final com.mirevo.webreport.ResourceTypes REPORT = com.mirevo.webreport.ResourceTypes.REPORT;
	public static final com.mirevo.webreport.ResourceTypes WEBTRPT = com.mirevo.webreport.ResourceTypes.WEBTRPT;
	public static final com.mirevo.webreport.ResourceTypes RESULT = com.mirevo.webreport.ResourceTypes.RESULT;
	public static final com.mirevo.webreport.ResourceTypes FILE = com.mirevo.webreport.ResourceTypes.FILE;
	public static final com.mirevo.webreport.ResourceTypes DATASOURCE = com.mirevo.webreport.ResourceTypes.DATASOURCE;
	public static final com.mirevo.webreport.ResourceTypes BUSINESS = com.mirevo.webreport.ResourceTypes.BUSINESS;
	public static final com.mirevo.webreport.ResourceTypes CATEGORY = com.mirevo.webreport.ResourceTypes.CATEGORY;
	public static final com.mirevo.webreport.ResourceTypes GROUP = com.mirevo.webreport.ResourceTypes.GROUP;
	public static final com.mirevo.webreport.ResourceTypes DETAIL = com.mirevo.webreport.ResourceTypes.DETAIL;
	public static final com.mirevo.webreport.ResourceTypes AGGREGATION = com.mirevo.webreport.ResourceTypes.AGGREGATION;
	public static final com.mirevo.webreport.ResourceTypes PARAMETERS = com.mirevo.webreport.ResourceTypes.PARAMETERS;
	public static final com.mirevo.webreport.ResourceTypes DYNAMIC = com.mirevo.webreport.ResourceTypes.DYNAMIC;
	public static final com.mirevo.webreport.ResourceTypes FORMULASET = com.mirevo.webreport.ResourceTypes.FORMULASET;
	public static final com.mirevo.webreport.ResourceTypes ADDFORMULA = com.mirevo.webreport.ResourceTypes.ADDFORMULA;
	public static final com.mirevo.webreport.ResourceTypes AGGREGASET = com.mirevo.webreport.ResourceTypes.AGGREGASET;
	public static final com.mirevo.webreport.ResourceTypes ADDAGGREGA = com.mirevo.webreport.ResourceTypes.ADDAGGREGA;
	public static final com.mirevo.webreport.ResourceTypes LABEL = com.mirevo.webreport.ResourceTypes.LABEL;
	public static final com.mirevo.webreport.ResourceTypes SERIES = com.mirevo.webreport.ResourceTypes.SERIES;
	public static final com.mirevo.webreport.ResourceTypes CTROW = com.mirevo.webreport.ResourceTypes.CTROW;
	public static final com.mirevo.webreport.ResourceTypes CTCOL = com.mirevo.webreport.ResourceTypes.CTCOL;
	public static final com.mirevo.webreport.ResourceTypes OTHERS = com.mirevo.webreport.ResourceTypes.OTHERS;
	public static final com.mirevo.webreport.ResourceTypes IMAGE = com.mirevo.webreport.ResourceTypes.IMAGE;
	public static final com.mirevo.webreport.ResourceTypes DASHBOARD = com.mirevo.webreport.ResourceTypes.DASHBOARD;
	public static final com.mirevo.webreport.ResourceTypes NEWDASHBD = com.mirevo.webreport.ResourceTypes.NEWDASHBD;
	/**
	 * A kind of the web report class that has no field here can be reached only by naming that
	 * class directly.
	 */
	public static final com.mirevo.webreport.ResourceTypes RES_GADGET = com.mirevo.webreport.ResourceTypes.RES_GADGET;

	/**
	 * Private, so the class is never instantiated and serves only as a holder of the constants.
	 */
	private ResourceTypes() {
	}
}
