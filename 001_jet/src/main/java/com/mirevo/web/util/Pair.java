package com.mirevo.web.util;

/**
 * Two values that go together, with an optional third; the WebOS modules' name of the web report
 * services' Pair.
 */
public class Pair extends com.mirevo.webreport.util.Pair {

	public Pair() {
	}

	public Pair(String l, String r) {
		super(l, r);
	}
}
