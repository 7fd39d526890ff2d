package com.mirevo.web.util;

/**
 * An identifier of the WebOS services (processes, engines): the web report services' ID under the
 * name the WebOS modules use. Two IDs are equal when their texts are equal.
 */
public final class ID extends com.mirevo.webreport.util.ID {

	private static final long serialVersionUID = 1L;

	public ID(String value) {
		super(value);
	}
}
