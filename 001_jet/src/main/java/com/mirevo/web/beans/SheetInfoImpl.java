package com.mirevo.web.beans;

/**
 * A sheet (report) of a report set; the WebOS modules' name of the web report services' class.
 */
public class SheetInfoImpl extends com.mirevo.webreport.SheetInfoImpl {

	private static final long serialVersionUID = 1L;

	public SheetInfoImpl(String name) {
		super(name);
	}
}
