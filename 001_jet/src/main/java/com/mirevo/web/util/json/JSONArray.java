package com.mirevo.web.util.json;

import java.util.Arrays;
import java.util.Collection;

/**
 * The web services' JSON array: com.mirevo.webreport.util.json's, whose nested objects and arrays
 * are of this package.
 */
public class JSONArray extends com.mirevo.webreport.util.json.JSONArray {

	public JSONArray() {
	}

	public JSONArray(Collection c) {
		super(c);
	}

	public JSONArray(Object[] values) {
		super(values == null ? null : Arrays.asList(values));
	}

	public JSONArray(String source) throws com.mirevo.webreport.util.json.JSONException {
		super(source, new JSONObject());
	}

	public JSONArray put(Object value) {
		super.put(value);
		return this;
	}

	public JSONObject optJSONObject(int index) {
		Object o = opt(index);
		return o instanceof JSONObject ? (JSONObject) o : null;
	}
}
