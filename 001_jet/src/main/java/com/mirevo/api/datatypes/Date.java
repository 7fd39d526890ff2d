package com.mirevo.api.datatypes;

/**
 * A date value of the data services (SQL type DATE).
 */
public class Date extends java.sql.Date {

	public Date(long time) {
		super(time);
	}
}
