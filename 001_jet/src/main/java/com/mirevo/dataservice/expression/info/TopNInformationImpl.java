package com.mirevo.dataservice.expression.info;

import jet.dataengine.api.expression.info.ITopNInformation;

/**
 * How many rows a top-N keeps, and its type.
 */
public class TopNInformationImpl implements ITopNInformation {

	private int topNType;
	private int n;

	public TopNInformationImpl(int topNType, int n) {
		this.topNType = topNType;
		this.n = n;
	}

	public int getN() {
		return n;
	}

	public int getTopNType() {
		return topNType;
	}
}
