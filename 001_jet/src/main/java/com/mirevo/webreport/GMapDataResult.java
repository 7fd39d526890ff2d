package com.mirevo.webreport;

import java.io.Serializable;
import java.util.List;

/**
 * The markers of a map for the browser (GMapMarker, each with its sub-markers).
 */
public class GMapDataResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private List markers;

	public List getMarkers() {
		return markers;
	}

	public void setMarkers(List markers) {
		this.markers = markers;
	}
}
