/*
 * Holds a point that is fixed at construction and cannot change afterwards.
 */
package com.mirevo.util.gmap.api;

import java.io.Serializable;

/**
 * A point on the map: latitude and longitude in degrees.
 */
public class LatLng implements Serializable {

	private static final long serialVersionUID = 1L;

	private final float latitude;
	private final float longitude;

	public LatLng(float latitude, float longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public float getLatiude() {
		return latitude;
	}

	public float getLongitude() {
		return longitude;
	}

	/**
	 * Gives "latitude,longitude" with no space; for example, 1.5 and -2.25 give "1.5,-2.25", the
	 * same form as GeoProxyImpl's stored lines.
	 */
	public String toString() {
		return latitude + "," + longitude;
	}
}
