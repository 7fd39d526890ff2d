package com.mirevo.validation.impl;

import java.util.ArrayList;
import java.util.List;

import com.mirevo.validation.ValidationException;
import com.mirevo.validation.Validator;

/**
 * Runs a validator over one context or a list of them, in order; the first failure stops it.
 * Null contexts are skipped.
 */
public class BasicValidationService {
	private List contexts;
	private Validator validator;

	public BasicValidationService(List contexts, Validator validator) {
		this.contexts = contexts == null ? new ArrayList() : contexts;
		this.validator = validator;
	}

	public BasicValidationService(Object context, Validator validator) {
		this.contexts = new ArrayList();
		this.contexts.add(context);
		this.validator = validator;
	}

	public void validate() throws ValidationException {
		for (int i = 0; i < contexts.size(); i++) {
			Object context = contexts.get(i);
			if (context != null)
				validator.validate(context);
		}
	}
}
