/*
 * Declares an indexed list of variable expressions: constants, formulas and parameters are
 * appended or set at an index, read back as general variables, and removed by index.
 */
package jet.dataengine.api.expression.variable;

import jet.dataengine.api.expression.ConditionException;

/**
 * A list of variables, such as the values of IN.
 */
public interface IVariableList extends IVariableExpression {

	int size();

	IVariableExpression getVariableExp(int index) throws ConditionException;

	void addConstant(IConstant constant);

	void addFormula(IFormula formula);

	void addParameter(IParameter parameter);

	void setConstant(IConstant constant, int index);

	void setFormula(IFormula formula, int index);

	void setParameter(IParameter parameter, int index);

	void remove(int index);
}
