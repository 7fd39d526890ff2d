package com.mirevo.security.api.exception;

/**
 * A permission was asked on a resource the security service can't resolve.
 */
public class InvalidResource extends Exception {
	public InvalidResource(String resource) {
		super(resource);
	}
}
