package com.mirevo.webreport.util;

import java.util.Hashtable;

/**
 * The binary data (images, exported files) a client window hands out by key; destroy drops it
 * all.
 */
public class BinaryDataMap implements Discardable {

	private final Hashtable data = new Hashtable();

	public void put(String key, byte[] bytes) {
		data.put(key, bytes);
	}

	public byte[] get(String key) {
		return (byte[]) data.get(key);
	}

	public byte[] remove(String key) {
		return (byte[]) data.remove(key);
	}

	public int size() {
		return data.size();
	}

	public void destroy() {
		data.clear();
	}
}
