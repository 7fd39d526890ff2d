package jet.dataengine.api.expression.tuple.op;

import jet.dataengine.api.expression.IOperator;

/**
 * BETWEEN or NOT BETWEEN.
 */
public interface ITripleConditionOperator extends IOperator {
}
