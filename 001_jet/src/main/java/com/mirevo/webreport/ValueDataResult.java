package com.mirevo.webreport;

import java.io.Serializable;
import java.util.List;

import jet.dataservice.api.adapter.ValuesDataModel;

/**
 * The values of a column for the browser: the values, which kind of list was asked for (a
 * ColumnValuesDef number), their SQL type, and for a filter control its current values.
 */
public class ValueDataResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private final ValuesDataModel model;
	private final int modelType;
	private final int sqlType;
	private List curValues;

	public ValueDataResult(ValuesDataModel model, int modelType, int sqlType) {
		this.model = model;
		this.modelType = modelType;
		this.sqlType = sqlType;
	}

	public ValuesDataModel getModel() {
		return model;
	}

	public List getCurValues() {
		return curValues;
	}

	public void setCurValues(List curValues) {
		this.curValues = curValues;
	}
}
