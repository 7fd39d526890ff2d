/*
 * Holds a link of a report object for the browser, filled either through its setters or from JSON
 * text by the static parse. parse reads only the instance name, type, URL prefix and suffix,
 * column names and the three linked report names. The resource definition, conditions, parameter
 * expression, column and function, chart axis, target and default component come only from
 * setters. Fields never set keep Java defaults: null, or 0 for the numbers.
 */
package com.mirevo.webreport.beans;

import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.io.Serializable;
import java.util.Collection;

/**
 * A link of a report object (field, picture, chart) for the browser: its kind (0 a report link,
 * 1 a URL, 3 a URL built from a column), the URL's prefix and suffix with the column it takes
 * (qName business name, mName mapping name), or the linked report (catalog, report set, sheet,
 * its resource definition, the conditions and parameters it gets), and where it opens.
 */
public class LinkDef implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Fixed at construction with no setter, so parse must read it before it can create the object.
	 */
	private final String instName;
	private int type;
	private String prefix;
	private String suffix;
	private String qName;
	private String mName;
	/**
	 * The catalog, report set and sheet names of the linked report; parse reads them from JSON
	 * keys of the same names.
	 */
	private String linkedCatalogName;
	private String linkedReportName;
	private String linkedSheetName;
	private ResourceDef linkReportDef;
	private String srcDataContainer;
	/**
	 * Null until setLinkedConditions is called, and the getter returns this collection itself
	 * rather than a copy.
	 */
	private Collection linkedConditions;
	private Expression parameterExpression;
	private String blColumnName;
	private String func;
	private int chartAxis;
	private int target;
	private String defaultLinkedComponent;

	public LinkDef(String instName) {
		this.instName = instName;
	}

	/** A link written as JSON text (keys as the properties: type, prefix, linkedReportName ...). */
	public static LinkDef parse(String text) throws JSONException {
		JSONObject o = new JSONObject(text);
		// Without an instName key the link is built with a null instance name.
		LinkDef d = new LinkDef(o.has("instName") ? o.getString("instName") : null);
		// A missing type gives 0, a report link by the class's kinds, and non-numeric text makes
		// Integer.parseInt throw NumberFormatException rather than JSONException. For example,
		// {"type":"3","qName":"Region"} gives type 3, qName Region and null for every other name.
		d.type = o.has("type") ? Integer.parseInt(o.getString("type")) : 0;
		d.prefix = o.has("prefix") ? o.getString("prefix") : null;
		d.suffix = o.has("suffix") ? o.getString("suffix") : null;
		d.qName = o.has("qName") ? o.getString("qName") : null;
		d.mName = o.has("mName") ? o.getString("mName") : null;
		d.linkedCatalogName = o.has("linkedCatalogName") ? o.getString("linkedCatalogName") : null;
		d.linkedReportName = o.has("linkedReportName") ? o.getString("linkedReportName") : null;
		d.linkedSheetName = o.has("linkedSheetName") ? o.getString("linkedSheetName") : null;
		return d;
	}

	public int getType() {
		return type;
	}

	/**
	 * The value is stored unchecked; the kinds the class names are 0, 1 and 3.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public void setQName(String qName) {
		this.qName = qName;
	}

	public void setMName(String mName) {
		this.mName = mName;
	}

	public String getLinkedCatalogName() {
		return linkedCatalogName;
	}

	public void setLinkedCatalogName(String linkedCatalogName) {
		this.linkedCatalogName = linkedCatalogName;
	}

	public String getLinkedReportName() {
		return linkedReportName;
	}

	public void setLinkedReportName(String linkedReportName) {
		this.linkedReportName = linkedReportName;
	}

	public void setLinkedSheetName(String linkedSheetName) {
		this.linkedSheetName = linkedSheetName;
	}

	public ResourceDef getLinkReportDef() {
		return linkReportDef;
	}

	public void setLinkReportDef(ResourceDef linkReportDef) {
		this.linkReportDef = linkReportDef;
	}

	public void setSrcDataContainer(String srcDataContainer) {
		this.srcDataContainer = srcDataContainer;
	}

	public Collection getLinkedContditions() {
		return linkedConditions;
	}

	public void setLinkedConditions(Collection linkedConditions) {
		this.linkedConditions = linkedConditions;
	}

	public Expression getParameterExpression() {
		return parameterExpression;
	}

	public void setParameterExpression(Expression parameterExpression) {
		this.parameterExpression = parameterExpression;
	}

	public void setBlColumnName(String blColumnName) {
		this.blColumnName = blColumnName;
	}

	public void setFunc(String func) {
		this.func = func;
	}

	public void setChartAxis(int chartAxis) {
		this.chartAxis = chartAxis;
	}

	public void setTarget(int target) {
		this.target = target;
	}

	public String getDefaultLinkedComponent() {
		return defaultLinkedComponent;
	}

	public void setDefaultLinkedComponent(String defaultLinkedComponent) {
		this.defaultLinkedComponent = defaultLinkedComponent;
	}
}
