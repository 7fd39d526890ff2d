package com.mirevo.web.util.json;

/**
 * The web services' JSON object: com.mirevo.webreport.util.json's, whose nested objects and
 * arrays are of this package.
 */
public class JSONObject extends com.mirevo.webreport.util.json.JSONObject {

	public JSONObject() {
	}

	public JSONObject(String source) throws com.mirevo.webreport.util.json.JSONException {
		super(source);
	}

	protected com.mirevo.webreport.util.json.JSONObject newObject() {
		return new JSONObject();
	}

	protected com.mirevo.webreport.util.json.JSONArray newArray() {
		return new JSONArray();
	}

	public JSONObject put(String key, Object value) throws com.mirevo.webreport.util.json.JSONException {
		super.put(key, value);
		return this;
	}
}
