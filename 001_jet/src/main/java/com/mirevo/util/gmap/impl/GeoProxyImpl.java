package com.mirevo.util.gmap.impl;

import com.mirevo.util.gmap.api.GeoProxy;
import com.mirevo.util.gmap.api.LatLng;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Geocodes place names through an HTTP geocoding service and keeps what it found in the map's
 * location file ("name=latitude,longitude" lines), so each name is asked for once. The service
 * is an outside server: its URL is the system property "jet.geocoder.url" (default
 * http://localhost:8765/geocode on this machine); it is called as URL?address=<name> and answers
 * JSON holding "lat" and "lng".
 */
public class GeoProxyImpl implements GeoProxy {

	public static final String URL_PROPERTY = "jet.geocoder.url";
	private static final Pattern LAT = Pattern.compile("\"lat\"\\s*:\\s*(-?[0-9.]+)");
	private static final Pattern LNG = Pattern.compile("\"lng\"\\s*:\\s*(-?[0-9.]+)");

	private final File locationFile;
	private final URI service;
	private final Properties locations = new Properties();

	/**
	 * serviceURL null takes the URL from the setting; the URL's host must be known.
	 */
	public GeoProxyImpl(File locationFile, String serviceURL) throws UnknownHostException, URISyntaxException {
		this.locationFile = locationFile;
		if (serviceURL == null) {
			serviceURL = System.getProperty(URL_PROPERTY, "http://localhost:8765/geocode");
		}
		this.service = new URI(serviceURL);
		InetAddress.getByName(service.getHost());
		if (locationFile != null && locationFile.isFile()) {
			try {
				InputStream in = new FileInputStream(locationFile);
				try {
					locations.load(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				// an unreadable location file only means the names are asked for again
			}
		}
	}

	public synchronized LatLng getLocation(String address) throws IOException {
		String known = locations.getProperty(address);
		if (known == null) {
			known = ask(address);
			if (known == null) {
				return null;
			}
			locations.setProperty(address, known);
		}
		int comma = known.indexOf(',');
		return new LatLng(Float.parseFloat(known.substring(0, comma)), Float.parseFloat(known.substring(comma + 1)));
	}

	private String ask(String address) throws IOException {
		String url = service.toString() + (service.getQuery() == null ? "?" : "&") + "address="
				+ URLEncoder.encode(address, "UTF-8");
		HttpURLConnection con;
		try {
			con = (HttpURLConnection) new URI(url).toURL().openConnection();
		} catch (URISyntaxException e) {
			throw new IOException(e);
		}
		try {
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = con.getInputStream();
			String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			in.close();
			Matcher lat = LAT.matcher(body), lng = LNG.matcher(body);
			return lat.find() && lng.find() ? lat.group(1) + "," + lng.group(1) : null;
		} finally {
			con.disconnect();
		}
	}

	public synchronized void destroy() {
		if (locationFile == null || locations.isEmpty()) {
			return;
		}
		try {
			OutputStream out = new FileOutputStream(locationFile);
			try {
				locations.store(out, "geocoded locations");
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// the locations are asked for again next time
		}
	}
}
