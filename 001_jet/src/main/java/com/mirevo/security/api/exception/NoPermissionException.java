package com.mirevo.security.api.exception;

/**
 * The user lacks the named permission on a resource.
 */
public class NoPermissionException extends Exception {
	public NoPermissionException(String permission) {
		super(permission);
	}
}
