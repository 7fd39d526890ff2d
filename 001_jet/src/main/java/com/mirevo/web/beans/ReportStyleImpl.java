package com.mirevo.web.beans;

/**
 * A report style by name; the WebOS modules' name of the web report services' class.
 */
public class ReportStyleImpl extends com.mirevo.webreport.ReportStyleImpl implements ReportStyle {

	private static final long serialVersionUID = 1L;

	public ReportStyleImpl(String name) {
		super(name);
	}
}
