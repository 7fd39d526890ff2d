package com.mirevo.web.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * String helpers of the WebOS modules: those of the web report services (unescape, split, the
 * default format of a SQL type) and the guess of a date text's format.
 */
public final class StringUtil {

	/** The date and time formats a shown value is tried against, the fullest first. */
	public static final String[] date_patterns = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
			"MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy", "dd.MM.yyyy", "HH:mm:ss", "HH:mm" };

	private StringUtil() {
	}

	public static String unescape(String s) {
		return com.mirevo.webreport.util.StringUtil.unescape(s);
	}

	public static String getDefaultFormatPattern(int sqlType) {
		return com.mirevo.webreport.util.StringUtil.getDefaultFormatPattern(sqlType);
	}

	public static List split(String s, char separator, String[] quote) {
		return com.mirevo.webreport.util.StringUtil.split(s, separator, quote);
	}

	/** The first pattern that reads the whole value, or null when none does. */
	public static String findFormat(String[] patterns, String value) {
		for (int i = 0; i < patterns.length; i++) {
			SimpleDateFormat f = new SimpleDateFormat(patterns[i]);
			f.setLenient(false);
			ParsePosition pos = new ParsePosition(0);
			if (f.parse(value.trim(), pos) != null && pos.getIndex() == value.trim().length()) {
				return patterns[i];
			}
		}
		return null;
	}
}
