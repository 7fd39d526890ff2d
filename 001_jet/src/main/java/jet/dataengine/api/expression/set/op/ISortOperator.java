package jet.dataengine.api.expression.set.op;

import jet.dataengine.api.expression.IOperator;

/**
 * The operator of a sort: its sort information.
 */
public interface ISortOperator extends IOperator {

	/** The sort's ISortInformationCollector. */
	Object getOperatorInformation();
}
