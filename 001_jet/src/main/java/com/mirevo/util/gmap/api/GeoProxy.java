package com.mirevo.util.gmap.api;

import java.io.IOException;

/**
 * Finds the map location of a place name (geocoding).
 */
public interface GeoProxy {

	/** The location of the place, or null when it can't be found. */
	public LatLng getLocation(String address) throws IOException;

	/** Keeps what was found and lets go of the proxy's resources. */
	public void destroy();
}
