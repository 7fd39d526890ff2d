package com.mirevo.web.beans;

/**
 * A resource or value of an expression of the WebOS modules; the web report services' Atom with
 * what the component library adds: the kind of its values (fieldType), their shown texts and
 * whether it is a report formula (f).
 */
public class Atom extends com.mirevo.webreport.beans.Atom {

	private static final long serialVersionUID = 1L;

	private String fieldType;
	private Object[] dispValue;
	private boolean f;

	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}

	public void setDispValue(Object[] dispValue) {
		this.dispValue = dispValue;
	}

	public boolean isF() {
		return f;
	}

	public void setF(boolean f) {
		this.f = f;
	}
}
