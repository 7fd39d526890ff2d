package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVar;
import com.mirevo.dataservice.relational.ITuple;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.formula.SpecFormulaInfo;

/**
 * A special function of a column in a row filter. Its value is computed by the engine's special
 * formulas (jet.formula), which a row filter does not run: evaluating it is error 5815.
 */
public class SpecialFuncImpl implements IVar {

	private final CalRefImpl reference;
	private final SpecFormulaInfo info;

	public SpecialFuncImpl(CalRefImpl reference, SpecFormulaInfo info) {
		this.reference = reference;
		this.info = info;
	}

	public int FilterType() {
		return ExpTypes.SPECIAL_FUNCTION;
	}

	public Object evaluate(ITuple tuple) throws DSException {
		throw new DSException(5815, new Object[] {"special function of " + reference.getReferenceName()});
	}

	public String toExpString() throws ConditionException {
		return "special(" + reference.toExpString() + ")";
	}
}
