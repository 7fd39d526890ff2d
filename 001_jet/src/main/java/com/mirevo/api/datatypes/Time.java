package com.mirevo.api.datatypes;

/**
 * A time value of the data services (SQL type TIME).
 */
public class Time extends java.sql.Time {

	public Time(long time) {
		super(time);
	}
}
