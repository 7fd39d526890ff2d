package com.mirevo.webreport;

import java.io.Serializable;
import java.util.List;

import jet.dataservice.api.adapter.TableDataModel;

/**
 * The data of a table for the browser, with the current values of the filter control it answers
 * (when it answers one).
 */
public class TableDataResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private final TableDataModel model;
	private List curValues;

	public TableDataResult(TableDataModel model) {
		this.model = model;
	}

	public TableDataModel getModel() {
		return model;
	}

	public List getCurValues() {
		return curValues;
	}

	public void setCurValues(List curValues) {
		this.curValues = curValues;
	}
}
