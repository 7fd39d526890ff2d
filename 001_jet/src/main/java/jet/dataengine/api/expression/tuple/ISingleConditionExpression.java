package jet.dataengine.api.expression.tuple;

/**
 * IS NULL or IS NOT NULL over one operand.
 */
public interface ISingleConditionExpression extends ISingleBooleanExpression, IConditionExpression {
}
