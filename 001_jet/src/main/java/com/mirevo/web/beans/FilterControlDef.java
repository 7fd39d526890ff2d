package com.mirevo.web.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * A filter control of a dashboard as the browser defines it: its fields (FieldDef), the data
 * containers it applies to (maps with iname and dname) or all of them, the parameter type and
 * special function (date grouping) of its values, its current value, and whether all values or
 * given values (CustomizeValueDef) are offered.
 */
public class FilterControlDef extends LCDef {

	private static final long serialVersionUID = 1L;

	private List fieldList = new ArrayList();
	private List applyInsts = new ArrayList();
	private boolean applyToAll;
	private boolean allValue = true;
	private String paramType;
	/** the special function's type; -1: none */
	private int specialFunc = -1;
	private Atom currentVal;
	private CustomizeValueDef customizeValue;

	public List getFieldList() {
		return fieldList;
	}

	public List getApplyInsts() {
		return applyInsts;
	}

	public boolean isApplyToAll() {
		return applyToAll;
	}

	public void setApplyToAll(boolean b) {
		applyToAll = b;
	}

	public boolean isAllValue() {
		return allValue;
	}

	public String getParamType() {
		return paramType;
	}

	public void setParamType(String s) {
		paramType = s;
	}

	public int getSpecialFunc() {
		return specialFunc;
	}

	public Atom getCurrentVal() {
		return currentVal;
	}

	public CustomizeValueDef getCustomizeValue() {
		return customizeValue;
	}
}
