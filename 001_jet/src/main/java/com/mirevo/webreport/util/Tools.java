package com.mirevo.webreport.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

/**
 * Small helpers of the web report services: IDs, the services' own resource files (shipped beside
 * the classes under com/mirevo/webreport/resources), the caller's stack frame, sorting.
 */
public class Tools {

	/** The folder, on the class path, of the files the services ship with. */
	private static final String RESOURCE_FOLDER = "/com/mirevo/webreport/resources/";

	protected Tools() {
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

	/** The ID whose text is the given string. */
	public static ID parseID(String s) {
		return new ID(s);
	}

	/**
	 * The stack frame depth levels above the caller of this method: 1 is the caller itself, 2 the
	 * method that called it, and so on.
	 */
	public static StackTraceElement getCaller(int depth) {
		StackTraceElement[] trace = new Throwable().getStackTrace();
		int i = Math.min(depth, trace.length - 1);
		return trace[i];
	}

	public static URL getResource(String name) {
		return Tools.class.getResource(RESOURCE_FOLDER + name);
	}

	/** The named resource file, or null when there is none. */
	public static InputStream getResourceAsStream(String name) {
		return Tools.class.getResourceAsStream(RESOURCE_FOLDER + name);
	}

	/** The named resource file's properties; empty when the file is missing or unreadable. */
	public static Properties getProperties(String name) {
		Properties p = new Properties();
		InputStream in = getResourceAsStream(name);
		if (in != null) {
			try {
				p.load(in);
			} catch (IOException e) {
			} finally {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return p;
	}

	public static Set stringArrayToSet(String[] array) {
		return new HashSet(Arrays.asList(array));
	}

	/** Sorts the list from the index from on with the comparator; the part before stays. */
	public static void sort(List list, int from, Comparator comp) {
		Collections.sort(list.subList(from, list.size()), comp);
	}
}
