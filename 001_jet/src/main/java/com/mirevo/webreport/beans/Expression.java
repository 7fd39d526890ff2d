package com.mirevo.webreport.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An expression as the browser writes it (filters, sorts, drills, link conditions): a leaf that is
 * an Atom, or an operator (e.g. "AND", "EQUALS", "asc") over its sub-expressions.
 */
public class Expression implements Serializable {

	private static final long serialVersionUID = 1L;

	private String op;
	private Atom atom;
	private final List expressions = new ArrayList();

	public Expression(String op) {
		this.op = op;
	}

	public Expression(Atom atom) {
		this.atom = atom;
	}

	public String getOP() {
		return op;
	}

	public Atom getAtom() {
		return atom;
	}

	public boolean isAtom() {
		return atom != null;
	}

	public List getExpressions() {
		return expressions;
	}

	/** Adds a sub-expression and returns this expression. */
	public Expression addExpression(Expression e) {
		expressions.add(e);
		return this;
	}
}
