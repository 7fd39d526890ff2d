package com.mirevo.dataservice.expression.executor.conditiontools.executor.api;

/**
 * A list of values of a row filter, such as the values of IN.
 */
public interface IVarList extends IVar {

	void addNode(IVar node);
}
