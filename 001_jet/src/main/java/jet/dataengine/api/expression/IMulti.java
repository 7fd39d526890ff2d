package jet.dataengine.api.expression;

/**
 * An expression with any number of operands and one operator.
 */
public interface IMulti {

	IExpression[] getExpressions();

	void setExpressions(IExpression[] expressions) throws ConditionException;

	IOperator getOperator();
}
