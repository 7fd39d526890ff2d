package jet.dataengine.api.expression.tuple;

/**
 * A row condition with two operands.
 */
public interface IBinaryBooleanExpression extends IBooleanExpression, IBinaryTupleExpression {
}
