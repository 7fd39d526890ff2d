/*
 * Base for the named variables. It keeps the name, which subclasses read directly when writing
 * their text. It also keeps an error flag and a description, which start as false and null and
 * change only through their setters.
 */
package com.mirevo.dataservice.expression.variable;

import com.mirevo.dataservice.expression.ExpressionImpl;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.variable.IVariableExpression;

/**
 * What the variables share: a name, and whether it was found in the data source.
 */
public abstract class VariableImpl extends ExpressionImpl implements IVariableExpression {

	/**
	 * Protected so that subclass getStringValue methods can use it without going through getName.
	 */
	protected String name;
	private boolean error;
	private String errorDescription;

	protected VariableImpl(int type, String name) {
		super(type);
		this.name = name;
	}

	public String getName() throws ConditionException {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIsError(boolean error) {
		this.error = error;
	}

	public boolean isError() {
		return error;
	}

	public void setErrorDescription(String description) {
		this.errorDescription = description;
	}

	public String getErrorDescription() {
		return errorDescription;
	}
}
