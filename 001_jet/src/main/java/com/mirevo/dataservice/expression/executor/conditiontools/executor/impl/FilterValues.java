package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * How row filters compare values: numbers by value, dates and times by their instant, Booleans
 * false before true, anything else (or a number against text that is no number) as text. A null
 * is never equal, less or more than anything.
 */
final class FilterValues {

	private FilterValues() {
	}

	/** Whether a condition's value holds: only Boolean.TRUE does. */
	static boolean isTrue(Object value) {
		return Boolean.TRUE.equals(value);
	}

	private static BigDecimal number(Object v) {
		if (v instanceof BigDecimal)
			return (BigDecimal) v;
		if (v instanceof Number)
			return new BigDecimal(v.toString());
		try {
			return new BigDecimal(v.toString().trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static int compare(Object a, Object b) {
		if (a instanceof Number || b instanceof Number) {
			BigDecimal x = number(a), y = number(b);
			if (x != null && y != null)
				return x.compareTo(y);
		}
		if (a instanceof java.util.Date && b instanceof java.util.Date)
			return Long.compare(((java.util.Date) a).getTime(), ((java.util.Date) b).getTime());
		if (a instanceof Boolean && b instanceof Boolean)
			return ((Boolean) a).compareTo((Boolean) b);
		return a.toString().compareTo(b.toString());
	}

	/** The comparison of two values, or null when either is null. */
	static Integer compareOrNull(Object a, Object b) {
		return a == null || b == null ? null : new Integer(compare(a, b));
	}

	/** Whether text matches a LIKE pattern: % any characters, _ one character. */
	static boolean like(Object value, Object pattern) {
		if (value == null || pattern == null)
			return false;
		String p = pattern.toString();
		StringBuffer regex = new StringBuffer();
		for (int i = 0; i < p.length(); i++) {
			char c = p.charAt(i);
			if (c == '%')
				regex.append(".*");
			else if (c == '_')
				regex.append('.');
			else
				regex.append(Pattern.quote(String.valueOf(c)));
		}
		return Pattern.compile(regex.toString(), Pattern.DOTALL).matcher(value.toString()).matches();
	}
}
