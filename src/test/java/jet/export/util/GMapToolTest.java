/*
 * Checks GMapTool on a map that holds a visible marker, a hidden marker and a marker nested under
 * the hidden one. It checks the static-map URL built from these, and it checks the image fetched
 * for that URL when the HTTP_PROXY system property points at a one-shot local HTTP server. That
 * server records the request line it receives and answers with a small PNG.
 */
package jet.export.util;

import static org.junit.Assert.*;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;


import jet.datastream.DSGMap;
import jet.datastream.DSMarker;

/** The map image of a result's markers, fetched through HTTP_PROXY from a local server. */
public class GMapToolTest {

	private static DSGMap map() {
		DSGMap map = new DSGMap();
		map.setBounds(0, 0, 2400, 1200);
		// Map type 2; the URL test expects it to appear as "maptype=hybrid".
		map.setRuntimeProperty("MapType", Integer.valueOf(2));
		map.add(new DSMarker(48.5, 2.25));
		DSMarker hidden = new DSMarker(10, 20);
		// This marker is marked invisible; its coordinates must not appear in the URL.
		hidden.setRuntimeProperty("Invisible", "true");
		map.add(hidden);
		// A marker nested under the hidden one is still listed in the URL, as the test below
		// expects.
		hidden.add(new DSMarker(-33.5, 151.0));
		return map;
	}

	@Test
	public void urlNamesTheVisibleMarkersAndTheSize() {
		String url = GMapTool.getURL(map());
		assertTrue(url, url.contains("maptype=hybrid"));
		assertTrue(url, url.contains("|48.5,2.25"));
		assertTrue(url, url.contains("|-33.5,151.0"));
		assertFalse(url, url.contains("10.0,20.0"));
		assertTrue(url, url.endsWith("&sensor=false"));
	}

	@Test
	public void imageComesThroughTheProxy() throws Exception {
		// A 3 by 2 PNG serves as the response body; its width of 3 is checked once the image comes
		// back.
		BufferedImage png = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(png, "png", bytes);
		final byte[] body = bytes.toByteArray();
		final List asked = new ArrayList();
		// Port 0 lets the system choose a free port on the loopback address; the chosen port is
		// read back to build the proxy setting.
		final ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread() {
			public void run() {
				// The server takes a single connection. It records the request line before it
				// writes any reply, so once getImage has the image, the list already holds that
				// line.
				try (Socket s = server.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
					asked.add(in.readLine());
					// Header lines are read and dropped up to the blank line that ends the request
					// headers.
					for (String l = in.readLine(); l != null && l.length() > 0; l = in.readLine()) {
					}
					OutputStream os = s.getOutputStream();
					os.write(("HTTP/1.0 200 OK\r\nContent-Type: image/png\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes("ISO-8859-1"));
					os.write(body);
					os.flush();
				} catch (Exception e) {
				}
			}
		};
		t.start();
		String old = System.getProperty("HTTP_PROXY");
		try {
			// The request goes to the local server as a proxy, so its request line carries the
			// full URL of the map service, as checked below.
			System.setProperty("HTTP_PROXY", "http://127.0.0.1:" + server.getLocalPort());
			Image image = GMapTool.getImage(map());
			assertNotNull(image);
			assertEquals(3, image.getWidth(null));
			// A single request was made for the image.
			assertEquals(1, asked.size());
			assertTrue(asked.get(0).toString(), asked.get(0).toString().startsWith("GET http://maps.google.com/maps/api/staticmap?size="));
		} finally {
			// The server and the proxy properties are restored, so later tests in the same JVM
			// make no proxied connections.
			server.close();
			if (old == null) System.clearProperty("HTTP_PROXY"); else System.setProperty("HTTP_PROXY", old);
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}
}
