package com.mirevo.web;

import java.io.Serializable;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The user a WebOS process works for: the user id with the locale, time zone and encoding the
 * user's reports are shown in.
 */
public class UserInfo implements Serializable, com.mirevo.webreport.UserInfo {

	private static final long serialVersionUID = 1L;

	private final String userID;
	private final Locale locale;
	private final TimeZone timeZone;
	private final String encoding;

	public UserInfo(String userID, Locale locale, TimeZone timeZone, String encoding) {
		this.userID = userID;
		this.locale = locale;
		this.timeZone = timeZone;
		this.encoding = encoding;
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
		return encoding;
	}

	private final java.util.Properties customizedPreferences = new java.util.Properties();

	/** The user's own preferences (e.g. "style"). */
	public java.util.Properties getCustomizedPreferences() {
		return customizedPreferences;
	}
}
