package com.mirevo.web.beans;

/**
 * A report parameter's description; the WebOS modules' name of the web report services' class.
 */
public class ParameterInfoImpl extends com.mirevo.webreport.ParameterInfoImpl implements ParameterInfo {

	private static final long serialVersionUID = 1L;

	public ParameterInfoImpl(String name) {
		super(name);
	}

	private boolean column;

	public void setColumn(boolean b) {
		column = b;
	}
}
