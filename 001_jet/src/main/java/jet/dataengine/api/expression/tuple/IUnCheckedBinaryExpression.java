/*
 * Narrows IBinary's operand getters so that both operands of an unchecked two-operand expression
 * are unchecked too.
 */
package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.IBinary;
import jet.dataengine.api.expression.IUnCheckedExpression;

/**
 * An unchecked expression with two operands.
 */
public interface IUnCheckedBinaryExpression extends IUnCheckedExpression, IBinary {

	IUnCheckedExpression getExpression1();

	IUnCheckedExpression getExpression2();
}
