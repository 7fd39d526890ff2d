package com.mirevo.webreport;

import java.util.Locale;
import java.util.TimeZone;

/**
 * A user of the web report services with this machine's locale and time zone, UTF-8 and no
 * preferences of its own (a WebOS user, com.mirevo.web.UserInfo, with those settings).
 */
public class UserInfoImpl extends com.mirevo.web.UserInfo {

	private static final long serialVersionUID = 1L;

	public UserInfoImpl(String userID) {
		super(userID, Locale.getDefault(), TimeZone.getDefault(), "UTF-8");
	}
}
