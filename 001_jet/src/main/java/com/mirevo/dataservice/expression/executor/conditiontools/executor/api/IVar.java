package com.mirevo.dataservice.expression.executor.conditiontools.executor.api;

import jet.dataengine.api.expression.IFilterExpression;

/**
 * A value a row filter reads: a column, a constant or a list (see ExpTypes).
 */
public interface IVar extends IFilterExpression {

	int FilterType();
}
