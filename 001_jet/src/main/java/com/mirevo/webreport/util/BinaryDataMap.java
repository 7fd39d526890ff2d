package com.mirevo.webreport.util;

import java.util.Hashtable;

/**
 * The binary data (images, exported files) a client window hands out by key; destroy drops it
 * all.
 */
public class BinaryDataMap implements Discardable {

	private final Hashtable data = new Hashtable();

	public void destroy() {
		data.clear();
	}
}
