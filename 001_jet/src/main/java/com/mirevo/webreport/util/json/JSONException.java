package com.mirevo.webreport.util.json;

/**
 * A JSON text that can't be read, or a value that JSON can't hold.
 */
public class JSONException extends Exception {

	private static final long serialVersionUID = 1L;

	public JSONException(String message) {
		super(message);
	}
}
