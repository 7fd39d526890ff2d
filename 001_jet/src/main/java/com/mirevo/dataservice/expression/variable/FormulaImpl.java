package com.mirevo.dataservice.expression.variable;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.variable.IFormula;

/**
 * A reference to a formula by name; its text is "@name".
 */
public class FormulaImpl extends VariableImpl implements IFormula {

	public FormulaImpl(String name) {
		super(ExpressionTypes.FORMULA, name);
	}

	public String getStringValue(boolean includeDoubleQuote) throws ConditionException {
		return "@" + name;
	}
}
