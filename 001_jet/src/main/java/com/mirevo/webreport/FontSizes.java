package com.mirevo.webreport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The font sizes (in points) offered to the web clients.
 */
public class FontSizes {

	private static final int[] SIZES = { 8, 9, 10, 11, 12, 14, 16, 18, 20, 22, 24, 26, 28, 36, 48, 72 };

	/** The offered font sizes as Integers, smallest first. */
	public static List getSignificativeFontSizes() {
		List l = new ArrayList();
		for (int i = 0; i < SIZES.length; i++)
			l.add(Integer.valueOf(SIZES[i]));
		return Collections.unmodifiableList(l);
	}
}
