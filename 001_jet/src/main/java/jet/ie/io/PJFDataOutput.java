package jet.ie.io;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The data output of saved results and interim files: Java's data format, and, over a
 * FileBlockOutputStream, a position that can be read and moved.
 */
public class PJFDataOutput extends DataOutputStream {

	public PJFDataOutput(OutputStream out) {
		super(out);
	}

	/** The position in the file (or the bytes written to another stream). */
	public long getPosition() throws IOException {
		flush();
		if (out instanceof FileBlockOutputStream) {
			return ((FileBlockOutputStream) out).getPosition();
		}
		return size();
	}

	public void seek(long pos) throws IOException {
		flush();
		if (!(out instanceof FileBlockOutputStream)) {
			throw new IOException("The output can't move");
		}
		((FileBlockOutputStream) out).seek(pos);
	}
}
