package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;

/**
 * The column a calculation (a special function) works on.
 */
public class CalRefImpl extends RefImpl {

	public CalRefImpl(String referenceName) {
		super(referenceName);
	}

	public int FilterType() {
		return ExpTypes.CALCULATE_REFERENCE;
	}
}
