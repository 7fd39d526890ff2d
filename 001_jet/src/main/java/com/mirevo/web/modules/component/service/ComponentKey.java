package com.mirevo.web.modules.component.service;

import com.mirevo.web.util.json.JSONArray;

import java.io.Serializable;

/**
 * A component of a library component (LC) report: the report's id and the component's instance
 * name. Keys with the same two are equal.
 */
public final class ComponentKey implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String lcid;
	private final String inst;

	public ComponentKey(String lcid, String inst) {
		this.lcid = lcid;
		this.inst = inst;
	}

	public String getLcid() {
		return lcid;
	}

	public String getInst() {
		return inst;
	}

	/** The key as the JSON array [lcid, inst]. */
	public JSONArray toJSONArray() {
		return new JSONArray().put(lcid).put(inst);
	}

	public boolean equals(Object o) {
		if (!(o instanceof ComponentKey)) {
			return false;
		}
		ComponentKey k = (ComponentKey) o;
		return String.valueOf(lcid).equals(String.valueOf(k.lcid)) && String.valueOf(inst).equals(String.valueOf(k.inst));
	}

	public int hashCode() {
		return String.valueOf(lcid).hashCode() * 31 + String.valueOf(inst).hashCode();
	}

	public String toString() {
		return lcid + "." + inst;
	}
}
