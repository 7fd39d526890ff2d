package com.mirevo.webreport.beans;

import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A map of names to values that is written and read as a JSON object (toString / parse); nested
 * objects come back as KVMapDefs and arrays as lists.
 */
public class KVMapDef extends LinkedHashMap {

	private static final long serialVersionUID = 1L;

	public KVMapDef() {
	}

	public static KVMapDef parse(String json) throws JSONException {
		return new KVMapDef().read(new JSONObject(json));
	}

	/** An empty map of this map's kind: nested objects are read into one (com.mirevo.web.beans gives its own). */
	protected KVMapDef newMap() {
		return new KVMapDef();
	}

	/** Puts the object's entries into this map and returns it. */
	protected KVMapDef read(JSONObject o) throws JSONException {
		for (Iterator it = o.keys(); it.hasNext();) {
			String key = (String) it.next();
			put(key, toValue(o.get(key)));
		}
		return this;
	}

	private Object toValue(Object v) throws JSONException {
		if (v instanceof JSONObject) {
			return newMap().read((JSONObject) v);
		}
		if (v instanceof JSONArray) {
			JSONArray a = (JSONArray) v;
			List l = new ArrayList();
			for (int i = 0; i < a.length(); i++) {
				l.add(toValue(a.get(i)));
			}
			return l;
		}
		return v == JSONObject.NULL ? null : v;
	}

	public String toString() {
		return JSONObject.valueToString(this);
	}

	/** The map as a JSON object. */
	public JSONObject toJSONObject() throws JSONException {
		return new JSONObject(toString());
	}
}
