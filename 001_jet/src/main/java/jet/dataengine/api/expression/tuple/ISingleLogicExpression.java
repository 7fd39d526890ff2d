package jet.dataengine.api.expression.tuple;

/**
 * NOT over one condition.
 */
public interface ISingleLogicExpression extends ISingleBooleanExpression {
}
