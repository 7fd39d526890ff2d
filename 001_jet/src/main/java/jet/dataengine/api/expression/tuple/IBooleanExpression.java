package jet.dataengine.api.expression.tuple;

/**
 * A row condition: a logic (AND, OR, NOT) or condition (=, <, LIKE, IN, BETWEEN, IS NULL ...) expression.
 */
public interface IBooleanExpression extends ITupleExpression {
}
