package com.mirevo.web.beans;

/**
 * A report object as the web clients see it; the WebOS modules' name of the web report services' class.
 */
public class WebRptObject extends com.mirevo.webreport.WebRptObject {

	private static final long serialVersionUID = 1L;

	public WebRptObject() {
		super();
	}

	/** Sets a property of the object: a text, or another object (e.g. its render). */
	public void put(String name, String value) {
		props().put(name, value);
	}

	public void put(String name, WebRptObject value) {
		props().put(name, value);
	}

	private java.util.Map props() {
		if (getProperties() == null) {
			setProperties(new java.util.HashMap());
		}
		return getProperties();
	}
}
