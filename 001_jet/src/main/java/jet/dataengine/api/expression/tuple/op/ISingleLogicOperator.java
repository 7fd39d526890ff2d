package jet.dataengine.api.expression.tuple.op;

import jet.dataengine.api.expression.IOperator;

/**
 * NOT.
 */
public interface ISingleLogicOperator extends IOperator {
}
