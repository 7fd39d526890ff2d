package com.mirevo.webreport;

import java.io.Serializable;

/**
 * The name of a font the server can draw reports with.
 */
public class FontName implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;

	public FontName(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
