package com.mirevo.dataservice.expression;

import jet.dataengine.api.DSException;

/**
 * An expression that can't be turned into a row filter: an operator or expression type the
 * filter doesn't know.
 */
public class SyntaxError extends DSException {

	public SyntaxError(int errorCode) {
		super(errorCode);
	}

	public SyntaxError(int errorCode, Object[] params) {
		super(errorCode, params);
	}
}
