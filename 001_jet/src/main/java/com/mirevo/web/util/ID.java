package com.mirevo.web.util;

import java.io.Serializable;

/**
 * An identifier of the WebOS services (processes, engines). Two IDs are equal when their texts are
 * equal.
 */
public final class ID extends com.mirevo.webreport.util.ID implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String value;

	public ID(String value) {
		super(value);
		if (value == null) {
			throw new NullPointerException();
		}
		this.value = value;
	}

	public boolean equals(Object o) {
		return o instanceof ID && value.equals(((ID) o).value);
	}

	public int hashCode() {
		return value.hashCode();
	}

	public String toString() {
		return value;
	}
}
