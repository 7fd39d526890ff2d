package com.mirevo.web.beans;

/**
 * A marker of a map; the WebOS modules' name of the web report services' class.
 */
public class GMapMarker extends com.mirevo.webreport.GMapMarker {

	private static final long serialVersionUID = 1L;

	public GMapMarker() {
		super();
	}
}
