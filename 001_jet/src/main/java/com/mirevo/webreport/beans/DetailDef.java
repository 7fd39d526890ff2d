package com.mirevo.webreport.beans;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The definition of a component's detail report: made for the component's field instance, it is
 * also what the browser asks for (a TargetDef: preferences, parameters, conditions), with the
 * column the detail is based on (business column, base and aggregate function) and its detail
 * fields.
 */
public class DetailDef extends TargetDef {

	private static final long serialVersionUID = 1L;

	private final String fieldInstName;
	private String blColumnName;
	private String baseOn;
	private String func;
	private final List fieldDefs = new ArrayList();

	public DetailDef(String fieldInstName) {
		this.fieldInstName = fieldInstName;
	}

	public String getFieldInstName() {
		return fieldInstName;
	}

	public String getBlColumnName() {
		return blColumnName;
	}

	public void setBlColumnName(String blColumnName) {
		this.blColumnName = blColumnName;
	}

	public String getBaseOn() {
		return baseOn;
	}

	public void setBaseOn(String baseOn) {
		this.baseOn = baseOn;
	}

	public String getFunc() {
		return func;
	}

	public void setFunc(String func) {
		this.func = func;
	}

	public void addFieldDef(Object fieldDef) {
		fieldDefs.add(fieldDef);
	}

	public Collection getFieldDefs() {
		return fieldDefs;
	}
}
