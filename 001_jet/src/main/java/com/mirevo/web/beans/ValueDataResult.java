package com.mirevo.web.beans;

import java.io.Serializable;

import jet.dataservice.api.adapter.ValuesDataModel;

/**
 * The values of a column fetched for a component library control, with their SQL type and the
 * format they are shown with.
 */
public class ValueDataResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private final ValuesDataModel model;
	private int sqlType;
	private String format;

	public ValueDataResult(ValuesDataModel model) {
		this.model = model;
	}

	public ValuesDataModel getModel() {
		return model;
	}

	public void setSqlType(int i) {
		sqlType = i;
	}

	public void setFormat(String s) {
		format = s;
	}
}
