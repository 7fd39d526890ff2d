package jet.ie;

import java.io.IOException;
import java.io.InputStream;

import jet.util.RandomInputable;

/**
 * Reads a font embedded in a saved result: from the input's current position up to the position
 * where the next entry starts (to the input's end when that is -1).
 */
class FontInputStream extends InputStream {

	private final RandomInputable in;
	private final long end;

	FontInputStream(RandomInputable in, int end) {
		this.in = in;
		this.end = end;
	}

	private long left() throws IOException {
		return end < 0 ? Long.MAX_VALUE : end - in.getPosition();
	}

	public int read() throws IOException {
		if (left() <= 0) {
			return -1;
		}
		try {
			return in.readUnsignedByte();
		} catch (java.io.EOFException e) {
			return -1;
		}
	}

	public int read(byte[] b, int off, int len) throws IOException {
		long left = left();
		if (left <= 0) {
			return -1;
		}
		int n = (int) Math.min(len, left);
		byte[] t = new byte[n];
		int r = in.read(t);
		if (r > 0) {
			System.arraycopy(t, 0, b, off, r);
		}
		return r;
	}
}
