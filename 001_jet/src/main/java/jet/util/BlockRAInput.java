/*
 * Wraps another random access input so that position zero is the given offset. seek and
 * getPosition shift by that offset, and every read, skip, save and close goes straight to the
 * wrapped input.
 */
package jet.util;

import java.io.IOException;

/**
 * A block of a random access input that starts at an offset: its positions count from there.
 */
public class BlockRAInput implements RandomInputable {

	private final RandomInputable in;
	private final long offset;

	public BlockRAInput(RandomInputable in, long offset) {
		this.in = in;
		this.offset = offset;
	}

	/**
	 * With offset 100, seek(20) moves the wrapped input to position 120.
	 */
	public void seek(long pos) throws IOException {
		in.seek(offset + pos);
	}

	/**
	 * Reads advance the wrapped input, so this stays in step: at wrapped position 130 it returns
	 * 30.
	 */
	public long getPosition() throws IOException {
		return in.getPosition() - offset;
	}

	public int read(byte[] b) throws IOException {
		return in.read(b);
	}

	/**
	 * Closes the wrapped input itself, not just this view of it.
	 */
	public void close() throws IOException {
		in.close();
	}

	public void saveTo(String fileName) throws IOException {
		in.saveTo(fileName);
	}

	/**
	 * Reads start at the wrapped input's current position, which seek has placed relative to the
	 * offset.
	 */
	public void readFully(byte[] b) throws IOException {
		in.readFully(b);
	}

	public void readFully(byte[] b, int off, int len) throws IOException {
		in.readFully(b, off, len);
	}

	public int skipBytes(int n) throws IOException {
		return in.skipBytes(n);
	}

	public boolean readBoolean() throws IOException {
		return in.readBoolean();
	}

	public byte readByte() throws IOException {
		return in.readByte();
	}

	public int readUnsignedByte() throws IOException {
		return in.readUnsignedByte();
	}

	public short readShort() throws IOException {
		return in.readShort();
	}

	public int readUnsignedShort() throws IOException {
		return in.readUnsignedShort();
	}

	public char readChar() throws IOException {
		return in.readChar();
	}

	public int readInt() throws IOException {
		return in.readInt();
	}

	public long readLong() throws IOException {
		return in.readLong();
	}

	public float readFloat() throws IOException {
		return in.readFloat();
	}

	public double readDouble() throws IOException {
		return in.readDouble();
	}

	public String readLine() throws IOException {
		return in.readLine();
	}

	public String readUTF() throws IOException {
		return in.readUTF();
	}
}
