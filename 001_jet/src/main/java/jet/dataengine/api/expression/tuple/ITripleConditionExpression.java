package jet.dataengine.api.expression.tuple;

/**
 * BETWEEN or NOT BETWEEN.
 */
public interface ITripleConditionExpression extends ITripleTupleExpression, IConditionExpression {
}
