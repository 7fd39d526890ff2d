package jet.dataengine.api.expression.tuple;

/**
 * A row condition with one operand (NOT, IS NULL, IS NOT NULL).
 */
public interface ISingleBooleanExpression extends IBooleanExpression, ISingleTupleExpression {
}
