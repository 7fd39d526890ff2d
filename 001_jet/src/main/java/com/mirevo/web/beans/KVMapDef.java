package com.mirevo.web.beans;

/**
 * A map of names to values that is written and read as a JSON object (toString / parse): the web
 * report services' KVMapDef, whose nested objects come back as maps of this package.
 */
public class KVMapDef extends com.mirevo.webreport.beans.KVMapDef {

	private static final long serialVersionUID = 1L;

	public KVMapDef() {
	}

	public static KVMapDef parse(String json) throws com.mirevo.webreport.util.json.JSONException {
		return (KVMapDef) new KVMapDef().read(new com.mirevo.webreport.util.json.JSONObject(json));
	}

	protected com.mirevo.webreport.beans.KVMapDef newMap() {
		return new KVMapDef();
	}
}
