/*
 * A column reference by name, with a qualifyName flag that can change after construction.
 */
package com.mirevo.dataservice.expression.variable;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.variable.IReference;

/**
 * A reference to a column by name; its text is the name.
 */
public class ReferenceImpl extends VariableImpl implements IReference {

	private boolean qualifyName;

	public ReferenceImpl(String name, boolean qualifyName) {
		super(ExpressionTypes.REFERENCE, name);
		this.qualifyName = qualifyName;
	}

	public boolean isQualifyName() {
		return qualifyName;
	}

	public void setIsQualifyName(boolean qualifyName) {
		this.qualifyName = qualifyName;
	}

	public String getStringValue(boolean includeDoubleQuote) throws ConditionException {
		// Writes the bare name whatever qualifyName and includeDoubleQuote hold, so a column named
		// amount is written as amount.
		return name;
	}
}
