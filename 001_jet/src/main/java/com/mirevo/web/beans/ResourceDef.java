package com.mirevo.web.beans;

/**
 * A resource of the server by path and version; the WebOS modules' name of the web report services' class.
 */
public class ResourceDef extends com.mirevo.webreport.beans.ResourceDef {

	private static final long serialVersionUID = 1L;

	public ResourceDef(String path, int version, boolean isRealPath) {
		super(path, version, isRealPath);
	}

	/** The ID of the resource's version and modification, as the WebOS modules' ID. */
	public com.mirevo.web.util.ID getResourceID() {
		return new com.mirevo.web.util.ID(super.getResourceID().toString());
	}

	/** A resource not saved yet: no path, the newest version (-1). */
	public ResourceDef() {
		super(null, -1, false);
	}
}
