package com.mirevo.web.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * An expression of the WebOS modules; the web report services' Expression, with the condition
 * it applies under and the components it is linked to (for link and filter expressions).
 */
public class Expression extends com.mirevo.webreport.beans.Expression {

	private static final long serialVersionUID = 1L;

	private Expression conditionExpression;
	private final List linkedComponentNames = new ArrayList();

	public Expression(String op) {
		super(op);
	}

	public Expression(Atom atom) {
		super(atom);
	}

	/** The leaf's atom, as the WebOS modules' Atom. */
	public Atom getAtom() {
		return (Atom) super.getAtom();
	}

	/** Adds a sub-expression and returns this expression. */
	public Expression addExpression(com.mirevo.webreport.beans.Expression e) {
		super.addExpression(e);
		return this;
	}

	public Expression getConditionExpression() {
		return conditionExpression;
	}

	public void setConditionExpression(Expression conditionExpression) {
		this.conditionExpression = conditionExpression;
	}

	public List getLinkedComponentNames() {
		return linkedComponentNames;
	}

	public void addLinkedComponentName(String name) {
		linkedComponentNames.add(name);
	}
}
