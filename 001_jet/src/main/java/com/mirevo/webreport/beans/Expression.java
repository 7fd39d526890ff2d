package com.mirevo.webreport.beans;

import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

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

	/**
	 * An expression written as JSON by the browser: an operator node {"op": "AND", "exps": [...]}
	 * or a leaf {"atom": {...}} with the Atom's properties (instName, dispName, mappingName,
	 * dataSourceName, dataSourceType, queryName, businessName, resourceType, sqlType,
	 * formatPattern) and its values (realValue, an array). Throws JSONException when malformed.
	 */
	public static Expression parse(String json) throws Exception {
		return new Expression((String) null).parseNode(new JSONObject(json));
	}

	/** A node of this expression's kind: parseNode builds its tree of them (the WebOS modules give their own). */
	protected Expression newExpression(String op) {
		return new Expression(op);
	}

	/** A leaf's atom of this expression's kind, before parseNode reads the common keys into it. */
	protected Atom newAtom(JSONObject o) throws JSONException {
		return new Atom();
	}

	protected Expression parseNode(JSONObject o) throws JSONException {
		Object a = o.opt("atom");
		if (a instanceof JSONObject) {
			JSONObject ao = (JSONObject) a;
			Atom atom = newAtom(ao);
			atom.setInstName(ao.has("instName") ? ao.getString("instName") : null);
			atom.setDispName(ao.has("dispName") ? ao.getString("dispName") : null);
			atom.setMappingName(ao.has("mappingName") ? ao.getString("mappingName") : null);
			atom.setDataSourceName(ao.has("dataSourceName") ? ao.getString("dataSourceName") : null);
			atom.setQueryName(ao.has("queryName") ? ao.getString("queryName") : null);
			atom.setBusinessName(ao.has("businessName") ? ao.getString("businessName") : null);
			atom.setFormatPattern(ao.has("formatPattern") ? ao.getString("formatPattern") : null);
			try {
				atom.setDataSourceType(ao.has("dataSourceType") ? Integer.parseInt(ao.getString("dataSourceType")) : 0);
				atom.setResourceType(ao.has("resourceType") ? Integer.parseInt(ao.getString("resourceType")) : 0);
				atom.setSqlType(ao.has("sqlType") ? Integer.parseInt(ao.getString("sqlType")) : 0);
			} catch (NumberFormatException e) {
				throw new JSONException("Not a number: " + e.getMessage());
			}
			Object vs = ao.opt("realValue");
			if (vs instanceof JSONArray) {
				JSONArray arr = (JSONArray) vs;
				Object[] values = new Object[arr.length()];
				for (int i = 0; i < values.length; i++)
					values[i] = arr.getString(i);
				atom.setRealValue(values);
			}
			Expression leaf = newExpression(null);
			leaf.atom = atom;
			return leaf;
		}
		Expression e = newExpression(o.has("op") ? o.getString("op") : null);
		Object exps = o.opt("exps");
		if (exps instanceof JSONArray) {
			JSONArray arr = (JSONArray) exps;
			for (int i = 0; i < arr.length(); i++) {
				JSONObject sub = arr.optJSONObject(i);
				if (sub == null)
					throw new JSONException("Expression expected at " + i);
				e.addExpression(parseNode(sub));
			}
		}
		return e;
	}
}
