package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

/**
 * An expression of the WebOS modules; the web report services' Expression.
 */
public class Expression extends com.mirevo.webreport.beans.Expression {

	private static final long serialVersionUID = 1L;

	public Expression(String op) {
		super(op);
	}

	public Expression(Atom atom) {
		super(atom);
	}

	/**
	 * An expression written as JSON by the browser, as the web report services read it; a leaf's
	 * atom also has the kind of its values (fieldType).
	 */
	public static Expression parse(String json) throws JSONException {
		return (Expression) new Expression((String) null).parseNode(new JSONObject(json));
	}

	protected com.mirevo.webreport.beans.Expression newExpression(String op) {
		return new Expression(op);
	}

	protected com.mirevo.webreport.beans.Atom newAtom(com.mirevo.webreport.util.json.JSONObject o)
			throws com.mirevo.webreport.util.json.JSONException {
		Atom atom = new Atom();
		atom.setFieldType(o.has("fieldType") ? o.getString("fieldType") : null);
		return atom;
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
}
