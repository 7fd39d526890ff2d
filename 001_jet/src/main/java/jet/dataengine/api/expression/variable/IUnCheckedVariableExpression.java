package jet.dataengine.api.expression.variable;

import jet.dataengine.api.expression.IUnCheckedExpression;

/**
 * A variable kept as written: its text, and whether it is a constant.
 */
public interface IUnCheckedVariableExpression extends IUnCheckedExpression {

	String getValue();

	void setValue(String value);

	boolean isConstantValue();
}
