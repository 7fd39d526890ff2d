package jet.dataengine.api.expression.tuple.op;

/**
 * AND or OR over any number of conditions.
 */
public interface IMultiLogicOperator extends IBinaryLogicOperator {
}
