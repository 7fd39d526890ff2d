package jet.dataengine.api.expression;

/**
 * An expression with one operand and an operator.
 */
public interface ISingle {

	IExpression getExpression();

	void setExpression(IExpression expression) throws ConditionException;

	IOperator getOperator();
}
