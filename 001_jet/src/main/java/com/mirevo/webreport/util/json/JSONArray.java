package com.mirevo.webreport.util.json;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * A JSON array: an ordered list of values. toString() writes it as JSON text; the String
 * constructor reads one.
 */
public class JSONArray implements java.io.Serializable {

	private final List list = new ArrayList();

	public JSONArray() {
	}

	public JSONArray(Collection c) {
		if (c != null) {
			list.addAll(c);
		}
	}

	public JSONArray(String source) throws JSONException {
		this(source, new JSONObject());
	}

	/** Reads the text; kind makes its nested objects and arrays (see JSONObject.newObject). */
	protected JSONArray(String source, JSONObject kind) throws JSONException {
		read(new JSONObject.Reader(source, kind));
	}

	JSONArray read(JSONObject.Reader r) throws JSONException {
		if (r.nextClean() != '[') {
			throw r.error("A JSON array must begin with '['");
		}
		char first = r.nextClean();
		if (first == ']') {
			return this;
		}
		if (first == 0) {
			throw r.error("A JSON array must end with ']'");
		}
		r.back();
		for (;;) {
			list.add(r.nextValue());
			char c = r.nextClean();
			if (c == ']') {
				return this;
			}
			if (c != ',') {
				throw r.error("Expected ',' or ']'");
			}
		}
	}

	/** A JSON array of the list's values. */
	public static JSONArray listToJSONArray(List l) throws JSONException {
		return new JSONArray(l);
	}

	public JSONArray put(Object value) {
		list.add(value == null ? JSONObject.NULL : value);
		return this;
	}

	public Object get(int index) throws JSONException {
		if (index < 0 || index >= list.size()) {
			throw new JSONException("JSONArray[" + index + "] not found.");
		}
		return list.get(index);
	}

	public Object opt(int index) {
		return index < 0 || index >= list.size() ? null : list.get(index);
	}

	public JSONObject optJSONObject(int index) {
		Object o = opt(index);
		return o instanceof JSONObject ? (JSONObject) o : null;
	}

	public String getString(int index) throws JSONException {
		return String.valueOf(get(index));
	}

	/** The value at the index as a string; "" when there is none (or it is null). */
	public String optString(int index) {
		Object o = opt(index);
		return o == null || o == JSONObject.NULL ? "" : o.toString();
	}

	public int length() {
		return list.size();
	}

	public String toString() {
		StringBuilder sb = new StringBuilder("[");
		for (Iterator it = list.iterator(); it.hasNext();) {
			sb.append(JSONObject.valueToString(it.next()));
			if (it.hasNext()) {
				sb.append(',');
			}
		}
		return sb.append(']').toString();
	}
}
