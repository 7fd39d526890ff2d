package jet.dataengine.api.expression.tuple;

/**
 * A comparison of two operands (=, <>, <, LIKE, IN ...).
 */
public interface IBinaryConditionExpression extends IBinaryBooleanExpression, IConditionExpression {
}
