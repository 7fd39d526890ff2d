package com.mirevo.web.beans;

/**
 * One entry of the "jrd_datasources" parameter: the web report services' DataSourceDef, whose
 * where maps are of this package.
 */
public class DataSourceDef extends com.mirevo.webreport.beans.DataSourceDef {

	private static final long serialVersionUID = 1L;

	public static DataSourceDef parse(com.mirevo.webreport.util.json.JSONObject o)
			throws com.mirevo.webreport.util.json.JSONException {
		return (DataSourceDef) new DataSourceDef().read(o);
	}

	protected com.mirevo.webreport.beans.KVMapDef newMap() {
		return new KVMapDef();
	}

	public KVMapDef getWhereName() {
		return (KVMapDef) super.getWhereName();
	}

	public KVMapDef getWherePortion() {
		return (KVMapDef) super.getWherePortion();
	}
}
