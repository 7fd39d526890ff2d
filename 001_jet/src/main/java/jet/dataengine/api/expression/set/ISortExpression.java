package jet.dataengine.api.expression.set;

/**
 * Sorts the rows of its operand.
 */
public interface ISortExpression extends ISetExpression {
}
