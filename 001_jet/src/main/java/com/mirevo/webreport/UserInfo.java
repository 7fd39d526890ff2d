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
}
