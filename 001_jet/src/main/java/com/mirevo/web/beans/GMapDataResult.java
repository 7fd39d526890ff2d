package com.mirevo.web.beans;

/**
 * The data of a map; the WebOS modules' name of the web report services' class.
 */
public class GMapDataResult extends com.mirevo.webreport.GMapDataResult {

	private static final long serialVersionUID = 1L;

	public GMapDataResult() {
		super();
	}
}
