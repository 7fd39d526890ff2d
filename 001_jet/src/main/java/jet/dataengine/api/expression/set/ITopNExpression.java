package jet.dataengine.api.expression.set;

/**
 * Keeps the first N rows (or groups) of its operand.
 */
public interface ITopNExpression extends ISetExpression {
}
