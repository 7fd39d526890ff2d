package com.mirevo.webreport;

import java.io.Serializable;
import java.util.List;

import jet.dataservice.api.adapter.WDbValue;

/**
 * The value of a system or parameter field for the browser: its value (or values), its SQL type
 * and its format.
 */
public class FieldDataResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private WDbValue value;
	private List values;
	private int sqlType;
	private String format;

	public WDbValue getValue() {
		return value;
	}

	public void setValue(WDbValue value) {
		this.value = value;
	}

	public void setValues(List values) {
		this.values = values;
	}

	public void setSqlType(int sqlType) {
		this.sqlType = sqlType;
	}

	public void setFormat(String format) {
		this.format = format;
	}
}
