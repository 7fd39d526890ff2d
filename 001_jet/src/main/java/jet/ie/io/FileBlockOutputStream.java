package jet.ie.io;

import java.io.IOException;
import java.io.OutputStream;

import jet.util.RAFile;

/**
 * Writes into a random access file at its current position; the position can be read and moved,
 * so blocks written earlier can be filled in later.
 */
public class FileBlockOutputStream extends OutputStream {

	private final RAFile file;

	public FileBlockOutputStream(RAFile file) {
		this.file = file;
	}

	public void write(int b) throws IOException {
		file.write(b);
	}

	public void write(byte[] b, int off, int len) throws IOException {
		file.write(b, off, len);
	}

	public long getPosition() throws IOException {
		return file.getFilePointer();
	}

	public void seek(long pos) throws IOException {
		file.seek(pos);
	}

	/** Leaves the file open: its owner closes it, after it has filled in the blocks written earlier. */
	public void close() throws IOException {
	}
}
