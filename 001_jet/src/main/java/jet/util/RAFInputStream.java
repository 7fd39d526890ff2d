/*
 * Adapts a RandomInputable to InputStream, reading from its current position and moving it on; the
 * end of input becomes -1.
 */
package jet.util;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a random access input as a stream, from its current position.
 */
public class RAFInputStream extends InputStream {

	private final RandomInputable in;

	public RAFInputStream(RandomInputable in) throws IOException {
		this.in = in;
	}

	public int read() throws IOException {
		try {
			return in.readUnsignedByte();
		} catch (EOFException e) {
			return -1;
		}
	}

	public int read(byte[] b, int off, int len) throws IOException {
		if (len == 0) {
			return 0;
		}
		if (off == 0 && len == b.length) {
			return in.read(b);
		}
		// A partial range is read into a temporary array of len bytes, then copied into b at off.
		byte[] t = new byte[len];
		int n = in.read(t);
		if (n > 0) {
			System.arraycopy(t, 0, b, off, n);
		}
		return n;
	}
}
