package jet.dataengine.api.expression.set.op;

import jet.dataengine.api.expression.IOperator;

/**
 * The operator of a top-N: its top-N information.
 */
public interface ITopNOperator extends IOperator {

	/** The top-N's ITopNInformation. */
	Object getOperatorInformation();
}
