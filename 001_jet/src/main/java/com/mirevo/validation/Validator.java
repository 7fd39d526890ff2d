package com.mirevo.validation;

/**
 * Checks one validation context.
 */
public interface Validator {
	void validate(Object context) throws ValidationException;
}
