package com.mirevo.api.datatypes;

/**
 * A timestamp value of the data services (SQL type TIMESTAMP).
 */
public class Timestamp extends java.sql.Timestamp {

	public Timestamp(long time) {
		super(time);
	}
}
