/*
 * Builds what sort and top-N operators carry: a collector filled with one ISortInformation per
 * column goes to IOperatorFactory.createSortOp, and an ITopNInformation goes to createTopNOp.
 */
package jet.dataengine.api.expression;

import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.info.ITopNInformation;
import jet.dataengine.api.expression.variable.IReference;

/**
 * Makes the information of sort and top-N operators.
 */
public interface IOperatorInforFactory {

	ISortInformationCollector createSortInfoCollector() throws ConditionException;

	/**
	 * sortType takes ISortInformation's codes, 1 ascending or 2 descending.
	 */
	ISortInformation createSortInfo(IReference reference, int sortType, boolean ignoreCase)
			throws ConditionException;

	ITopNInformation createTopNInfo(int topNType, int n) throws ConditionException;
}
