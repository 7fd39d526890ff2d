/*
 * Holds one fetched value in a single Object field that each setter replaces, with separate null
 * and array flags. getString turns whatever is held into text, while the typed getters cast or
 * convert it.
 */
package com.mirevo.webreport;

import java.math.BigDecimal;
import java.util.Date;

import jet.dataservice.api.adapter.WDbValue;

/**
 * A value of fetched data for the browser: null, an array as text, or a number, text, bytes or
 * time; getString gives any of them as text.
 */
public class WDbValueImpl implements WDbValue {

	private static final long serialVersionUID = 1L;

	private boolean isNull;
	private boolean isArray;
	private Object value;

	public boolean isNull() {
		return isNull;
	}

	public void setNull(boolean isNull) {
		this.isNull = isNull;
	}

	public boolean isArray() {
		return isArray;
	}

	public void setArray(boolean isArray) {
		this.isArray = isArray;
	}

	/**
	 * Returns null when flagged null or unset. A byte array is decoded with the platform's default
	 * charset; anything else uses its toString.
	 */
	public String getString() {
		if (isNull || value == null) {
			return null;
		}
		return value instanceof byte[] ? new String((byte[]) value) : value.toString();
	}

	public void setString(String s) {
		value = s;
	}

	/**
	 * Precondition: value was stored by a numeric setter or setBigDecimal. A String or Date fails
	 * the Number cast.
	 */
	public int getInt() {
		return ((Number) value).intValue();
	}

	public void setInt(int i) {
		value = Integer.valueOf(i);
	}

	public long getLong() {
		return ((Number) value).longValue();
	}

	public void setLong(long l) {
		value = Long.valueOf(l);
	}

	public float getFloat() {
		return ((Number) value).floatValue();
	}

	public void setFloat(float f) {
		value = Float.valueOf(f);
	}

	public double getDouble() {
		return ((Number) value).doubleValue();
	}

	public void setDouble(double d) {
		value = Double.valueOf(d);
	}

	/**
	 * Converts through text when value is not already a BigDecimal: setDouble(2.5) stores 2.5 and
	 * gives new BigDecimal("2.5").
	 */
	public BigDecimal getBigDecimal() {
		return value instanceof BigDecimal ? (BigDecimal) value : new BigDecimal(value.toString());
	}

	public void setBigDecimal(BigDecimal d) {
		value = d;
	}

	public void setBytes(byte[] b) {
		value = b;
	}

	/**
	 * setDate, setTime and setTimestamp all write the same field, so this returns whichever ran
	 * last.
	 */
	public Date getDate() {
		return (Date) value;
	}

	public void setDate(Date d) {
		value = d;
	}

	public void setTime(Date t) {
		value = t;
	}

	public void setTimestamp(Date t) {
		value = t;
	}
}
