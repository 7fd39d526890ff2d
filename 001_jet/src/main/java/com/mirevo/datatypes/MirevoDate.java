package com.mirevo.datatypes;

/**
 * A date (the day) of the product's data types.
 */
public class MirevoDate extends java.sql.Date {

	public MirevoDate(long time) {
		super(time);
	}
}
