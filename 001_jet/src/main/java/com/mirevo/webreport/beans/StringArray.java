package com.mirevo.webreport.beans;

import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A list of strings that the browser sends or is sent as a JSON array of strings.
 */
public class StringArray implements Serializable {

	private static final long serialVersionUID = 1L;

	private final List strings = new ArrayList();

	public StringArray() {
	}

	/** The strings of a JSON array such as ["a","b"]. */
	public static StringArray parse(String json) throws JSONException {
		return parse(new JSONArray(json));
	}

	/** The strings of a parsed JSON array; each item as its text (null for a JSON null). */
	public static StringArray parse(JSONArray array) {
		StringArray sa = new StringArray();
		for (int i = 0; i < array.length(); i++) {
			Object o = array.opt(i);
			sa.addString(o == null || o == com.mirevo.webreport.util.json.JSONObject.NULL ? null : o.toString());
		}
		return sa;
	}

	public void addString(String s) {
		strings.add(s);
	}

	public List getStringList() {
		return strings;
	}

	public String[] getStringArray() {
		return (String[]) strings.toArray(new String[strings.size()]);
	}

	/** The strings as a JSON array. */
	public String toString() {
		return new JSONArray(strings).toString();
	}
}
