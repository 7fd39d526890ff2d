/*
 * Creates the information objects that sort and top-N operators carry: an empty collector to hold
 * sort keys, a sort key made from a column reference, sort type and case flag, and a top-N kind
 * with its count.
 */
package com.mirevo.dataservice.expression;

import com.mirevo.dataservice.expression.info.SortInformationCollectorImpl;
import com.mirevo.dataservice.expression.info.SortInformationImpl;
import com.mirevo.dataservice.expression.info.TopNInformationImpl;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IOperatorInforFactory;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.info.ITopNInformation;
import jet.dataengine.api.expression.variable.IReference;

/**
 * Makes the information of sort and top-N operators.
 */
public class OperatorInforFactoryImpl implements IOperatorInforFactory {

	public ISortInformationCollector createSortInfoCollector() throws ConditionException {
		return new SortInformationCollectorImpl();
	}

	/**
	 * RelationConditionTool reads these back when ordering rows: sort type 2 is descending, and
	 * ignoreCase takes effect only when both compared values are strings.
	 */
	public ISortInformation createSortInfo(IReference reference, int sortType, boolean ignoreCase)
			throws ConditionException {
		return new SortInformationImpl(reference, sortType, ignoreCase);
	}

	/**
	 * RelationConditionTool uses only n from this; a negative count there means no limit.
	 */
	public ITopNInformation createTopNInfo(int topNType, int n) throws ConditionException {
		return new TopNInformationImpl(topNType, n);
	}
}
