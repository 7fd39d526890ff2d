package com.mirevo.webreport.beans;

import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.io.Serializable;
import java.util.Iterator;

/**
 * One entry of the "jrd_datasources" parameter: which catalog data source it replaces (name), how
 * its rows are had (type: 0 a JDBC driver and URL, 1 a JNDI name in url, 2 to 7 an object handed
 * in the action parameters under key: DataSource, Connection, ResultSet, ConnectionInfoProvider,
 * query runner, ResultSet provider), the user and password, and the where clauses it sets by
 * name (whereName) and by portion (wherePortion).
 */
public class DataSourceDef implements Serializable {

	private static final long serialVersionUID = 1L;

	private String dataSourceName;
	private int type;
	private String driver;
	private String url;
	private String uid;
	private String pwd;
	private String key;
	private KVMapDef whereName;
	private KVMapDef wherePortion;

	/** The entry of a JSON object with the keys name, type, driver, url, uid, pwd, key, whereName, wherePortion. */
	public static DataSourceDef parse(JSONObject o) throws JSONException {
		return new DataSourceDef().read(o);
	}

	/** Reads the entry into this definition and returns it; its where maps come from newMap. */
	protected DataSourceDef read(JSONObject o) throws JSONException {
		if (o == null) {
			throw new JSONException("No data source definition");
		}
		DataSourceDef d = this;
		d.dataSourceName = o.has("name") ? o.getString("name") : null;
		d.type = o.has("type") ? Integer.parseInt(o.getString("type")) : 0;
		d.driver = o.has("driver") ? o.getString("driver") : null;
		d.url = o.has("url") ? o.getString("url") : null;
		d.uid = o.isNull("uid") ? null : o.getString("uid");
		d.pwd = o.isNull("pwd") ? null : o.getString("pwd");
		d.key = o.has("key") ? o.getString("key") : null;
		d.whereName = toMap(o.opt("whereName"));
		d.wherePortion = toMap(o.opt("wherePortion"));
		return d;
	}

	/** An empty where map of this definition's kind (com.mirevo.web.beans gives its own). */
	protected KVMapDef newMap() {
		return new KVMapDef();
	}

	private KVMapDef toMap(Object o) throws JSONException {
		if (!(o instanceof JSONObject)) {
			return null;
		}
		JSONObject j = (JSONObject) o;
		KVMapDef m = newMap();
		for (Iterator it = j.keys(); it.hasNext();) {
			String k = (String) it.next();
			m.put(k, j.getString(k));
		}
		return m;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public int getType() {
		return type;
	}

	public String getDriver() {
		return driver;
	}

	public String getUrl() {
		return url;
	}

	public String getUid() {
		return uid;
	}

	public String getPwd() {
		return pwd;
	}

	public String getKey() {
		return key;
	}

	public KVMapDef getWhereName() {
		return whereName;
	}

	public KVMapDef getWherePortion() {
		return wherePortion;
	}
}
