/*
 * A parameter reference by name, with a data type and a flag fixed at construction; the data type
 * is a java.sql.Types code that starts as VARCHAR.
 */
package com.mirevo.dataservice.expression.variable;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.variable.IParameter;

/**
 * A reference to a parameter by name; its text is "?name".
 */
public class ParameterImpl extends VariableImpl implements IParameter {

	private boolean refParameter;
	private int dataType = java.sql.Types.VARCHAR;

	public ParameterImpl(String name, boolean refParameter) {
		super(ExpressionTypes.PARAMETER, name);
		this.refParameter = refParameter;
	}

	public boolean isRefParameter() {
		return refParameter;
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public String getStringValue(boolean includeDoubleQuote) throws ConditionException {
		// Ignores includeDoubleQuote: a parameter named region is always written as "?region".
		return "?" + name;
	}
}
