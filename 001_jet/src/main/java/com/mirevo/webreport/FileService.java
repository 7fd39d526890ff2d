package com.mirevo.webreport;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;

/**
 * Access to the server's files by handle: open a file, then read, write, seek and close it through
 * the handle the service gave out.
 */
public interface FileService {

	/** The token of one open file; it travels to remote callers, so it is serializable. */
	public interface Handle extends Serializable {
	}

	/** An open file behind a handle. */
	public interface FileStream {
		public void close() throws IOException;

		public long length() throws IOException;

		public void seek(long pos) throws IOException;

		public long getpos() throws IOException;

		public byte[] read(int len) throws IOException;

		public void write(byte[] buf) throws IOException;
	}

	public boolean exists(String file);

	public Handle open(String filename, String mode) throws FileNotFoundException;

	public long length(Handle handle) throws IOException;

	public long getpos(Handle handle) throws IOException;

	public void seek(Handle handle, long pos) throws IOException;

	public byte[] read(Handle handle, int len) throws IOException;

	public void write(Handle handle, byte[] buf) throws IOException;

	public void close(Handle handle) throws IOException;

	public FileStream getFileStream(Handle handle) throws FileNotFoundException;

	public FileStream openEx(String filename, String mode) throws FileNotFoundException;
}
