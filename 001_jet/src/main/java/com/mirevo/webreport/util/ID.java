package com.mirevo.webreport.util;

import java.io.Serializable;

/**
 * An identifier of the web report services (channels, engines, file handles, watched folders).
 * Two IDs are equal when their texts are equal.
 */
public class ID implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String value;

	public ID(String value) {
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
