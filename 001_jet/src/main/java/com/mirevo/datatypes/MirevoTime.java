package com.mirevo.datatypes;

/**
 * A time of day of the product's data types.
 */
public class MirevoTime extends java.sql.Time {

	public MirevoTime(long time) {
		super(time);
	}
}
