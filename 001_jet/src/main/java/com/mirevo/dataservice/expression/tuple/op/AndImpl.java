/*
 * Fixes the operator code to AND and its text to the lowercase word "and".
 */
package com.mirevo.dataservice.expression.tuple.op;

import jet.dataengine.api.expression.OperatorTypes;

/**
 * The AND operator.
 */
public class AndImpl extends OperatorImpl {

	public AndImpl() {
		super(OperatorTypes.AND, "and");
	}
}
