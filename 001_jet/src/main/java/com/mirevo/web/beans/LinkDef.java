package com.mirevo.web.beans;

/**
 * A link of a component; the WebOS modules' name of the web report services' class.
 */
public class LinkDef extends com.mirevo.webreport.beans.LinkDef {

	private static final long serialVersionUID = 1L;

	public LinkDef(String instName) {
		super(instName);
	}
}
