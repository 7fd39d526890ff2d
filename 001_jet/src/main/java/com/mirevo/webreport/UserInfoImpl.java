package com.mirevo.webreport;

import java.io.Serializable;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

/**
 * A user of the web report services with this machine's locale and time zone, UTF-8 and no
 * preferences of its own.
 */
public class UserInfoImpl implements UserInfo, Serializable {

	private static final long serialVersionUID = 1L;

	private final String userID;
	private final Locale locale = Locale.getDefault();
	private final TimeZone timeZone = TimeZone.getDefault();
	private final Properties preferences = new Properties();

	public UserInfoImpl(String userID) {
		this.userID = userID;
	}

	public String getUserID() {
		return userID;
	}

	public Locale getLocale() {
		return locale;
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}

	public String getEncoding() {
		return "UTF-8";
	}

	public Properties getCustomizedPreferences() {
		return preferences;
	}
}
