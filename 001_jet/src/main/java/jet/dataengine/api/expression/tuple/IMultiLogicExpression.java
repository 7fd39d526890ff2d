package jet.dataengine.api.expression.tuple;

/**
 * AND or OR over any number of conditions.
 */
public interface IMultiLogicExpression extends IMultiBooleanExpression {
}
