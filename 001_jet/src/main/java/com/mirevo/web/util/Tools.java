package com.mirevo.web.util;

import java.io.InputStream;

/**
 * Small helpers of the WebOS services: the web report services' helpers, with IDs of this package
 * and the services' own resource files (shipped beside the classes under com/mirevo/web/resources).
 */
public final class Tools extends com.mirevo.webreport.util.Tools {

	private static final String RESOURCE_FOLDER = "/com/mirevo/web/resources/";

	private Tools() {
	}

	/** A new ID, different from every other. */
	public static ID getUniqueID() {
		return new ID(com.mirevo.webreport.util.Tools.getUniqueID().toString());
	}

	/** An ID that depends only on the given strings (null counts as ""), in their order. */
	public static ID getUniqueID(String[] keys) {
		return new ID(com.mirevo.webreport.util.Tools.getUniqueID(keys).toString());
	}

	/** The named resource file, or null when there is none. */
	public static InputStream getResourceAsStream(String name) {
		return Tools.class.getResourceAsStream(RESOURCE_FOLDER + name);
	}
}
