package com.mirevo.web.beans;

/**
 * The description of a data container; the WebOS modules' name of the web report services' class.
 */
public class DContainerInfoImpl extends com.mirevo.webreport.DContainerInfoImpl implements DContainerInfo {

	private static final long serialVersionUID = 1L;

	public DContainerInfoImpl(String type, String instName) {
		super(type, instName);
	}
}
