package com.mirevo.webreport;

import java.io.Serializable;

import jet.dataservice.api.adapter.ChartDataModel;

/**
 * The data of a chart for the browser, with the current values of the filter control it answers
 * (when it answers one).
 */
public class ChartDataResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private final ChartDataModel model;

	public ChartDataResult(ChartDataModel model) {
		this.model = model;
	}

	public ChartDataModel getModel() {
		return model;
	}
}
