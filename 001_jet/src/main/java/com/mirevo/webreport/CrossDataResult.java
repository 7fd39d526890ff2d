package com.mirevo.webreport;

import java.io.Serializable;

import jet.dataservice.api.adapter.CrosstabDataModel;

/**
 * The data of a crosstab for the browser, with the current values of the filter control it answers
 * (when it answers one).
 */
public class CrossDataResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private final CrosstabDataModel model;

	public CrossDataResult(CrosstabDataModel model) {
		this.model = model;
	}

	public CrosstabDataModel getModel() {
		return model;
	}
}
