package com.mirevo.web.beans;

/**
 * A tree node of the WebOS modules that is also the catalog resource it shows; it is the web
 * report services' JNodeImpl (its ResourceMap and buildNodeKey included).
 */
public class JNodeImpl extends com.mirevo.webreport.JNodeImpl implements JNode {

	private static final long serialVersionUID = 1L;

	private boolean f;

	public JNodeImpl(int type) {
		super(type);
	}

	public JNodeImpl(int type, String name) {
		super(type, name);
	}

	/** Whether the resource is a formula of the report rather than of the catalog. */
	public boolean isF() {
		return f;
	}

	public void setF(boolean f) {
		this.f = f;
	}
}
