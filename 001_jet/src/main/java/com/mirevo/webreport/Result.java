package com.mirevo.webreport;

/**
 * The result of a web report service call: its object, or the exception the call ended with.
 */
public interface Result {

	public Object getObject();

	public WRException getException();

	/** Whether the call ended without an exception. */
	public default boolean isOK() {
		return getException() == null;
	}
}
