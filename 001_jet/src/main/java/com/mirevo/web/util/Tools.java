package com.mirevo.web.util;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Small helpers of the WebOS services: IDs, the services' own resource files (shipped beside the
 * classes under com/mirevo/web/resources), the caller's stack frame, sorting.
 */
public final class Tools {

	private static final String RESOURCE_FOLDER = "/com/mirevo/web/resources/";

	private Tools() {
	}

	/** A new ID, different from every other. */
	public static ID getUniqueID() {
		return new ID(UUID.randomUUID().toString());
	}

	/** An ID that depends only on the given strings (null counts as ""), in their order. */
	public static ID getUniqueID(String[] keys) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			for (int i = 0; i < keys.length; i++) {
				if (keys[i] != null) {
					md.update(keys[i].getBytes(StandardCharsets.UTF_8));
				}
				md.update((byte) 0);
			}
			return new ID(UUID.nameUUIDFromBytes(md.digest()).toString());
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The stack frame depth levels above the caller of this method: 1 is the caller itself, 2 the
	 * method that called it, and so on.
	 */
	public static StackTraceElement getCaller(int depth) {
		StackTraceElement[] trace = new Throwable().getStackTrace();
		return trace[Math.min(depth, trace.length - 1)];
	}

	/** The named resource file, or null when there is none. */
	public static InputStream getResourceAsStream(String name) {
		return Tools.class.getResourceAsStream(RESOURCE_FOLDER + name);
	}

	public static Set stringArrayToSet(String[] array) {
		return new HashSet(Arrays.asList(array));
	}

	/** Sorts the list from the index from on with the comparator; the part before stays. */
	public static void sort(List list, int from, Comparator comp) {
		Collections.sort(list.subList(from, list.size()), comp);
	}
}
