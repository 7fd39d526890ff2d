package com.mirevo.webreport.util;

/**
 * Two values that go together (e.g. a column's instance name L and its name R), with an optional
 * third, A (e.g. the parameter a linked column feeds).
 */
public class Pair {

	public Object L;
	public Object R;
	public Object A;

	public Pair() {
	}

	public Pair(Object l, Object r) {
		this.L = l;
		this.R = r;
	}
}
