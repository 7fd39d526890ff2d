package com.mirevo.web.beans;

/**
 * A value of fetched data; the WebOS modules' name of the web report services' class.
 */
public class WDbValueImpl extends com.mirevo.webreport.WDbValueImpl {

	private static final long serialVersionUID = 1L;

	public WDbValueImpl() {
		super();
	}

	/** Sets a boolean value (kept as its text, "true" or "false"). */
	public void setBoolean(boolean b) {
		setString(Boolean.toString(b));
	}
}
