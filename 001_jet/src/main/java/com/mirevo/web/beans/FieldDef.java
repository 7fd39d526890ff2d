package com.mirevo.web.beans;

import java.io.Serializable;
import java.util.Properties;

/**
 * A field of a component library request: the data column it shows, and its attributes (e.g. the
 * catalog name catName and the component id lcid it comes from).
 */
public class FieldDef implements Serializable {

	private static final long serialVersionUID = 1L;

	private Atom field;
	private final Properties attributes = new Properties();

	public Atom getField() {
		return field;
	}

	public void setField(Atom field) {
		this.field = field;
	}

	public Properties getAttributes() {
		return attributes;
	}
}
