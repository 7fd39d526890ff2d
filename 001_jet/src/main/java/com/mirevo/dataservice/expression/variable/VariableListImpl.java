/*
 * A list of variables kept in a Vector in insertion order. Constants, formulas and parameters can
 * be added or replaced by index, and each entry is read back as a variable expression. Its text
 * joins the entries' own texts inside parentheses.
 */
package com.mirevo.dataservice.expression.variable;

import java.util.Vector;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;

/**
 * A list of variables, such as the values of IN; its text is "(a, b, ...)".
 */
public class VariableListImpl extends VariableImpl implements IVariableList {

	private Vector variables = new Vector();

	public VariableListImpl(String name) {
		super(ExpressionTypes.VARIABLE_LIST, name);
	}

	public int size() {
		return variables.size();
	}

	public IVariableExpression getVariableExp(int index) {
		return (IVariableExpression) variables.get(index);
	}

	public void addConstant(IConstant constant) {
		variables.add(constant);
	}

	public void addFormula(IFormula formula) {
		variables.add(formula);
	}

	public void addParameter(IParameter parameter) {
		variables.add(parameter);
	}

	/**
	 * Replaces an existing entry; the index must be below size(), or Vector throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setConstant(IConstant constant, int index) {
		variables.set(index, constant);
	}

	public void setFormula(IFormula formula, int index) {
		variables.set(index, formula);
	}

	public void setParameter(IParameter parameter, int index) {
		variables.set(index, parameter);
	}

	public void remove(int index) {
		variables.remove(index);
	}

	public String getStringValue(boolean includeDoubleQuote) throws ConditionException {
		// For constants a and b this builds "(a, b)", and an empty list gives "()". The quote flag
		// is passed to each entry, so string constants can come out quoted.
		StringBuffer sb = new StringBuffer("(");
		for (int i = 0; i < variables.size(); i++) {
			if (i > 0)
				sb.append(", ");
			sb.append(getVariableExp(i).getStringValue(includeDoubleQuote));
		}
		return sb.append(')').toString();
	}

	public Object clone() throws CloneNotSupportedException {
		// The clone gets its own Vector, filled through copy, so adding to or removing from one
		// list leaves the other's entries unchanged.
		VariableListImpl c = (VariableListImpl) super.clone();
		c.variables = new Vector();
		for (int i = 0; i < variables.size(); i++) {
			c.variables.add(copy(getVariableExp(i)));
		}
		return c;
	}
}
