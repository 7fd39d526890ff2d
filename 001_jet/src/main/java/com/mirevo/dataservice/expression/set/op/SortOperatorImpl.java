/*
 * Marks an operation as a sort with the SORT operator type and the text "order by", and returns
 * the column collector given at construction as its operator information.
 */
package com.mirevo.dataservice.expression.set.op;

import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.set.op.ISortOperator;

/**
 * The operator of a sort, with the columns it sorts by.
 */
public class SortOperatorImpl implements ISortOperator {

	private ISortInformationCollector collector;

	public SortOperatorImpl(ISortInformationCollector collector) {
		this.collector = collector;
	}

	public int operatorType() {
		return OperatorTypes.SORT;
	}

	public String getOperationString() {
		return "order by";
	}

	/**
	 * Returns the collector given at construction, typed as Object, so the caller must cast it to
	 * ISortInformationCollector.
	 */
	public Object getOperatorInformation() {
		return collector;
	}
}
