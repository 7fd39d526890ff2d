package com.mirevo.api.datatypes;

import jet.dataengine.api.DSException;

/**
 * A binary large value held by the data services.
 */
public class Blob {

	private final byte[] bytes;

	public Blob(byte[] bytes) {
		this.bytes = bytes;
	}

	public long length() throws DSException {
		return bytes.length;
	}

	/**
	 * The bytes from pos (0-based) on, at most length of them.
	 */
	public byte[] getBytes(long pos, int length) throws DSException {
		int from = (int) Math.min(pos, bytes.length);
		int to = Math.min(from + length, bytes.length);
		byte[] result = new byte[to - from];
		System.arraycopy(bytes, from, result, 0, result.length);
		return result;
	}
}
