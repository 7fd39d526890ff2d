package com.mirevo.webreport.util.json;

/**
 * A JSON text that can't be read, or a value that JSON can't hold. It is the web services'
 * exception too, so callers of either package catch what the one JSON code throws.
 */
public class JSONException extends com.mirevo.web.util.json.JSONException {

	private static final long serialVersionUID = 1L;

	public JSONException(String message) {
		super(message);
	}
}
