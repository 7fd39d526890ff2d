/*
 * Operator for special-function calculations: its type is always SPECIAL_FUNCTION, its text is a
 * fixed label, and the function details travel as the SpecFormulaInfo it was made with.
 */
package com.mirevo.dataservice.expression.calculate.op;

import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.OperatorTypes;
import jet.formula.SpecFormulaInfo;

/**
 * The special-function operator of a calculation: the function's SpecFormulaInfo.
 */
public class SpecialFuncImpl implements IOperator, Cloneable {

	/**
	 * Kept as handed in; getSpecFmlInfo gives back this same object.
	 */
	private SpecFormulaInfo specFmlInfo;

	public SpecialFuncImpl(SpecFormulaInfo specFmlInfo) {
		this.specFmlInfo = specFmlInfo;
	}

	public int operatorType() {
		return OperatorTypes.SPECIAL_FUNCTION;
	}

	public String getOperationString() {
		return "special function";
	}

	public SpecFormulaInfo getSpecFmlInfo() {
		return specFmlInfo;
	}
}
