package com.mirevo.webreport.beans;

import java.io.Serializable;
import java.util.Map;

/**
 * What the browser asks a detail report for: its preferences (e.g. "chartType", "showValue"),
 * the parameters it runs with and the conditions on its data (e.g. "jrd_order").
 */
public class TargetDef implements Serializable {

	private static final long serialVersionUID = 1L;

	private KVMapDef prefs;
	private Map parameters;
	private Map conditions;

	public KVMapDef getPrefs() {
		return prefs;
	}

	public void setPrefs(KVMapDef prefs) {
		this.prefs = prefs;
	}

	public Map getParameters() {
		return parameters;
	}

	public void setParameters(Map parameters) {
		this.parameters = parameters;
	}

	public Map getConditions() {
		return conditions;
	}

	public void setConditions(Map conditions) {
		this.conditions = conditions;
	}
}
