package com.mirevo.webreport.service;

import static org.junit.Assert.*;

import com.mirevo.util.gmap.api.GeoProxy;
import com.mirevo.util.gmap.api.LatLng;
import com.mirevo.util.gmap.impl.GeoProxyImpl;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/**
 * The map locations of GeoProxyManager: a geocoding server on localhost answers once per place,
 * the manager keeps one proxy per location file, and destroy keeps what was found.
 */
public class GeoProxyManagerTest {

	@Test
	public void locationsThroughLocalGeocoder() throws Exception {
		final AtomicInteger calls = new AtomicInteger();
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/geocode", ex -> {
			calls.incrementAndGet();
			String q = ex.getRequestURI().getQuery();
			byte[] body = (q.contains("Paris") ? "{\"results\":[{\"geometry\":{\"location\":{\"lat\":48.85,\"lng\":2.35}}}]}"
					: "{\"results\":[]}").getBytes("UTF-8");
			ex.sendResponseHeaders(200, body.length);
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
		String old = System.getProperty(GeoProxyImpl.URL_PROPERTY);
		File dir = Files.createTempDirectory("gis").toFile();
		String mapPath = new File(dir, "locations.properties").getPath();
		try {
			System.setProperty(GeoProxyImpl.URL_PROPERTY, "http://localhost:" + server.getAddress().getPort() + "/geocode");
			GeoProxyManager manager = GeoProxyManager.getInstance();
			GeoProxy proxy = manager.get(mapPath);
			assertSame(proxy, manager.get(mapPath));
			LatLng paris = proxy.getLocation("Paris, France");
			assertEquals(48.85f, paris.getLatiude(), 0.001f);
			assertEquals(2.35f, paris.getLongitude(), 0.001f);
			proxy.getLocation("Paris, France");
			assertEquals(1, calls.get());
			assertNull(proxy.getLocation("Nowhere"));
			proxy.destroy();

			server.stop(0);
			GeoProxy again = new GeoProxyImpl(new File(mapPath), null);
			assertEquals(48.85f, again.getLocation("Paris, France").getLatiude(), 0.001f);
		} finally {
			server.stop(0);
			if (old == null) {
				System.clearProperty(GeoProxyImpl.URL_PROPERTY);
			} else {
				System.setProperty(GeoProxyImpl.URL_PROPERTY, old);
			}
		}
	}
}
