package com.mirevo.web.beans;

/**
 * The anchor of a link; the WebOS modules' name of the web report services' class.
 */
public class LinkAnchorDef extends com.mirevo.webreport.beans.LinkAnchorDef {

	private static final long serialVersionUID = 1L;

	public LinkAnchorDef() {
		super();
	}
}
