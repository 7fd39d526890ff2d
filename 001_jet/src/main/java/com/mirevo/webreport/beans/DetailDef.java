package com.mirevo.webreport.beans;

import java.io.Serializable;

/**
 * The definition of a component's detail report, made for the component's field instance.
 */
public class DetailDef implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String fieldInstName;

	public DetailDef(String fieldInstName) {
		this.fieldInstName = fieldInstName;
	}

	public String getFieldInstName() {
		return fieldInstName;
	}
}
