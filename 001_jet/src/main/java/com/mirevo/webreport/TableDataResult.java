package com.mirevo.webreport;

import java.io.Serializable;

import jet.dataservice.api.adapter.TableDataModel;

/**
 * The data of a table for the browser, with the current values of the filter control it answers
 * (when it answers one).
 */
public class TableDataResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private final TableDataModel model;

	public TableDataResult(TableDataModel model) {
		this.model = model;
	}

	public TableDataModel getModel() {
		return model;
	}
}
