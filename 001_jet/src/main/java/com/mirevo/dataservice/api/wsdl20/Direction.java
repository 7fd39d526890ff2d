package com.mirevo.dataservice.api.wsdl20;

/**
 * The direction of a WSDL 2.0 message or fault reference: in to the service or out of it.
 */
public class Direction {

	public static final Direction IN = new Direction("in");
	public static final Direction OUT = new Direction("out");

	private final String value;

	private Direction(String value) {
		this.value = value;
	}

	public String toString() {
		return value;
	}
}
