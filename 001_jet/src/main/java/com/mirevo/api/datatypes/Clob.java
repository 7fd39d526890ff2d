package com.mirevo.api.datatypes;

import jet.dataengine.api.DSException;

/**
 * A character large value held by the data services.
 */
public class Clob {

	private final String text;

	public Clob(String text) {
		this.text = text;
	}

	public long length() throws DSException {
		return text.length();
	}

	/**
	 * The characters from pos (0-based) on, at most length of them.
	 */
	public String getSubString(long pos, int length) throws DSException {
		int from = (int) Math.min(pos, text.length());
		return text.substring(from, Math.min(from + length, text.length()));
	}
}
