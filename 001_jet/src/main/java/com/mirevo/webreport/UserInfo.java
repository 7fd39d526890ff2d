package com.mirevo.webreport;

import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

/**
 * The user a report channel works for: the user id, the locale, time zone and encoding of the
 * user's reports, and the user's own preferences (e.g. "style").
 */
public interface UserInfo {

	public String getUserID();

	public Locale getLocale();

	public TimeZone getTimeZone();

	public String getEncoding();

	public Properties getCustomizedPreferences();

	/** The user as JSON: id, locale, time zone id and encoding. */
	public default com.mirevo.webreport.util.json.JSONObject toJSONObject() throws com.mirevo.webreport.util.json.JSONException {
		com.mirevo.webreport.util.json.JSONObject o = new com.mirevo.webreport.util.json.JSONObject();
		o.put("id", getUserID());
		o.put("locale", String.valueOf(getLocale()));
		o.put("timezone", getTimeZone() == null ? null : getTimeZone().getID());
		o.put("encoding", getEncoding());
		return o;
	}
}
