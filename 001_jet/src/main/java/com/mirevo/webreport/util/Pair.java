package com.mirevo.webreport.util;

/**
 * Two values that go together (e.g. a column's instance name L and its name R), with an optional
 * third, A (e.g. the parameter a linked column feeds).
 */
public class Pair {

	public String L;
	public String R;
	public String A;

	public Pair() {
	}

	public Pair(String l, String r) {
		this.L = l;
		this.R = r;
	}
}
