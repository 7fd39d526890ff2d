/*
 * Holds a report style's name, fixed at construction, and returns it from both getName and
 * toString.
 */
package com.mirevo.webreport;

/**
 * A report style by name.
 */
public class ReportStyleImpl implements ReportStyle {

	private static final long serialVersionUID = 1L;

	private final String name;

	public ReportStyleImpl(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String toString() {
		return name;
	}
}
