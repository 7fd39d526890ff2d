package com.mirevo.web;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A service result's object made of named parts (e.g. the gadgets of a dashboard and the
 * components each one touches), in the order they were put.
 */
public class ResultObjectImpl implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Map parts = new LinkedHashMap();

	public ResultObjectImpl() {
	}

	public void put(String name, Object value) {
		parts.put(name, value);
	}

	public Object get(String name) {
		return parts.get(name);
	}

	public String toString() {
		return parts.toString();
	}
}
