/*
 * Compresses whole byte arrays with GZIP in memory (GZip) and expands them back to their original
 * bytes (UnGZip).
 */
package jet.ie;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Compresses and uncompresses the blocks of a saved result (GZIP).
 */
public class ZipToolkit {

	public static byte[] GZip(byte[] data) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gz = new GZIPOutputStream(out);
		gz.write(data);
		// Closing writes the GZIP trailer; the output is complete only after it.
		gz.close();
		return out.toByteArray();
	}

	public static byte[] UnGZip(byte[] data) throws IOException {
		GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 2);
		byte[] b = new byte[8192];
		// Copies in 8 KB chunks until read returns -1 at the end of the data.
		for (int n; (n = in.read(b)) > 0;) {
			out.write(b, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
