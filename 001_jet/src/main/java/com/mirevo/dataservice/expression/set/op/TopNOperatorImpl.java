/*
 * Marks an operation as a top-N with the TOP_N operator type and the text "top", and returns the
 * information given at construction, typed as Object.
 */
package com.mirevo.dataservice.expression.set.op;

import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.info.ITopNInformation;
import jet.dataengine.api.expression.set.op.ITopNOperator;

/**
 * The operator of a top-N, with how many rows it keeps.
 */
public class TopNOperatorImpl implements ITopNOperator {

	private ITopNInformation information;

	public TopNOperatorImpl(ITopNInformation information) {
		this.information = information;
	}

	public int operatorType() {
		return OperatorTypes.TOP_N;
	}

	public String getOperationString() {
		return "top";
	}

	/**
	 * Callers cast this to ITopNInformation to read N and the top-N type.
	 */
	public Object getOperatorInformation() {
		return information;
	}
}
