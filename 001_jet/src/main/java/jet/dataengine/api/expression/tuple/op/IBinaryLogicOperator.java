package jet.dataengine.api.expression.tuple.op;

import jet.dataengine.api.expression.IOperator;

/**
 * AND or OR.
 */
public interface IBinaryLogicOperator extends IOperator {
}
