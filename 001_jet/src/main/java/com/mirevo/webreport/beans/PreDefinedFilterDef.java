package com.mirevo.webreport.beans;

import java.io.Serializable;

/**
 * A filter predefined on a business view, as the browser is told of it: its name, the title shown
 * and its condition.
 */
public class PreDefinedFilterDef implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String dispName;
	private Expression exp;

	public void setName(String s) {
		name = s;
	}

	public void setDispName(String s) {
		dispName = s;
	}

	public void setExp(Expression e) {
		exp = e;
	}
}
