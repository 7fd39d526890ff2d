package jet.dataengine.api.expression.tuple;

/**
 * A condition on a row's values (a comparison, IN, LIKE, BETWEEN, IS NULL), as opposed to a
 * logic expression joining conditions.
 */
public interface IConditionExpression extends IBooleanExpression {
	/** The condition's operator (=, <, LIKE, IN ...). */
	jet.dataengine.api.expression.IOperator getOperator();
}
