package com.mirevo.web.beans;

/**
 * A condition of a link between components; the WebOS modules' name of the web report services' class.
 */
public class LinkConditionDef extends com.mirevo.webreport.beans.LinkConditionDef {

	private static final long serialVersionUID = 1L;

	public LinkConditionDef() {
		super();
	}
}
