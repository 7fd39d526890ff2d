/*
 * Reads and replaces the three operands of a three-operand expression; ITripleTupleExpression
 * joins it to row conditions for BETWEEN and NOT BETWEEN.
 */
package jet.dataengine.api.expression;

/**
 * An expression with three operands and an operator.
 */
public interface ITriple {

	IExpression getExpression1();

	IExpression getExpression2();

	IExpression getExpression3();

	void setExpression1(IExpression expression) throws ConditionException;

	void setExpression2(IExpression expression) throws ConditionException;

	void setExpression3(IExpression expression) throws ConditionException;

	IOperator getOperator();
}
