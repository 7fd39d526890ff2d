package com.mirevo.webreport.util;

import java.util.Properties;

/**
 * A relation from one ID (left, e.g. an engine or a channel) to another (right, e.g. a linked
 * channel), with the properties it was made with.
 */
public final class Relation {

	private final ID left;
	private final ID right;
	private final Properties properties;

	public Relation(ID left, ID right, Properties properties) {
		this.left = left;
		this.right = right;
		this.properties = properties;
	}

	public ID left() {
		return left;
	}

	public ID right() {
		return right;
	}

	public Properties getProperties() {
		return properties;
	}
}
