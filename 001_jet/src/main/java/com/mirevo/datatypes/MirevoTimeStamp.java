package com.mirevo.datatypes;

/**
 * A date and time of the product's data types.
 */
public class MirevoTimeStamp extends java.sql.Timestamp {

	public MirevoTimeStamp(long time) {
		super(time);
	}
}
