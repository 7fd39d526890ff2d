package jet.dataengine.api.expression.variable;

import jet.dataengine.api.expression.IExpression;

/**
 * A variable: a reference to a column, a constant, a formula, a parameter or a list of variables.
 */
public interface IVariableExpression extends IExpression {

	/** Marks the variable as not found in the data source, with why. */
	void setIsError(boolean error);

	void setErrorDescription(String description);
}
