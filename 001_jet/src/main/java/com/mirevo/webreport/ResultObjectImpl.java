package com.mirevo.webreport;

import java.io.Serializable;

/**
 * A plain value handed back as a service result's object, e.g. a resource's real path.
 */
public class ResultObjectImpl implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Object value;

	public ResultObjectImpl(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	public String toString() {
		return String.valueOf(value);
	}
}
