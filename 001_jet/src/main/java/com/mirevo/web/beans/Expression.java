package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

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

	/**
	 * An expression written as JSON by the browser: an operator node {"op": "AND", "exps": [...]}
	 * over its sub-expressions, or a leaf {"atom": {...}} whose keys are the Atom's properties
	 * (instName, dispName, mappingName, dataSourceName, dataSourceType, queryName, businessName,
	 * resourceType, fieldType, sqlType, formatPattern).
	 */
	public static Expression parse(String json) throws JSONException {
		return parse(new JSONObject(json));
	}

	private static Expression parse(JSONObject o) throws JSONException {
		Object a = o.opt("atom");
		if (a instanceof JSONObject) {
			return new Expression(parseAtom((JSONObject) a));
		}
		Expression e = new Expression(o.has("op") ? o.getString("op") : null);
		Object exps = o.opt("exps");
		if (exps instanceof JSONArray) {
			JSONArray arr = (JSONArray) exps;
			for (int i = 0; i < arr.length(); i++) {
				JSONObject sub = arr.optJSONObject(i);
				if (sub == null) {
					throw new JSONException("Expression expected at " + i);
				}
				e.addExpression(parse(sub));
			}
		}
		return e;
	}

	private static Atom parseAtom(JSONObject o) throws JSONException {
		Atom atom = new Atom();
		atom.setInstName(o.has("instName") ? o.getString("instName") : null);
		atom.setDispName(o.has("dispName") ? o.getString("dispName") : null);
		atom.setMappingName(o.has("mappingName") ? o.getString("mappingName") : null);
		atom.setDataSourceName(o.has("dataSourceName") ? o.getString("dataSourceName") : null);
		atom.setQueryName(o.has("queryName") ? o.getString("queryName") : null);
		atom.setBusinessName(o.has("businessName") ? o.getString("businessName") : null);
		atom.setFieldType(o.has("fieldType") ? o.getString("fieldType") : null);
		atom.setFormatPattern(o.has("formatPattern") ? o.getString("formatPattern") : null);
		try {
			atom.setDataSourceType(o.has("dataSourceType") ? Integer.parseInt(o.getString("dataSourceType")) : 0);
			atom.setResourceType(o.has("resourceType") ? Integer.parseInt(o.getString("resourceType")) : 0);
			atom.setSqlType(o.has("sqlType") ? Integer.parseInt(o.getString("sqlType")) : 0);
		} catch (NumberFormatException e) {
			throw new JSONException("Not a number: " + e.getMessage());
		}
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
