package com.mirevo.webreport.util;

/**
 * Two values that go together (e.g. a column's instance name left and its name right), with an optional
 * third, extra (e.g. the parameter a linked column feeds).
 */
public class Pair {

	public String left;
	public String right;
	public String extra;

	public Pair() {
	}

	public Pair(String l, String r) {
		this.left = l;
		this.right = r;
	}
}
