package com.mirevo.dataservice.expression.executor.impl;

/**
 * What the expressions of a local relation are evaluated with (parameter values, formulas). A
 * projection that only picks columns evaluates none, so it is made empty.
 */
public class IExpressionExecutorEnv {

	public IExpressionExecutorEnv() {
	}
}
