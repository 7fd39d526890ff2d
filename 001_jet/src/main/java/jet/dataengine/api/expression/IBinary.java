package jet.dataengine.api.expression;

/**
 * An expression with two operands and an operator.
 */
public interface IBinary {

	IExpression getExpression1();

	IExpression getExpression2();

	void setExpression1(IExpression expression) throws ConditionException;

	void setExpression2(IExpression expression) throws ConditionException;

	IOperator getOperator();
}
