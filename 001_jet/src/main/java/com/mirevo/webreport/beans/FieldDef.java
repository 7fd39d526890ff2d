package com.mirevo.webreport.beans;

import java.io.Serializable;

/**
 * A field of a request (of a detail table or a filter control): the data column it shows.
 */
public class FieldDef implements Serializable {

	private static final long serialVersionUID = 1L;

	private Atom field;

	public Atom getField() {
		return field;
	}

	public void setField(Atom field) {
		this.field = field;
	}
}
