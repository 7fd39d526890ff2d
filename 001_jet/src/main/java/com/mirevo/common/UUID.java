package com.mirevo.common;

/**
 * A random universally unique id; toString gives the usual 36 character form.
 */
public final class UUID {

	private final java.util.UUID id;

	private UUID(java.util.UUID id) {
		this.id = id;
	}

	public static UUID randomUUID() {
		return new UUID(java.util.UUID.randomUUID());
	}

	public String toString() {
		return id.toString();
	}
}
