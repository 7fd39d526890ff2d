package com.mirevo.dataservice.expression.tuple.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;
import jet.dataengine.api.expression.tuple.op.IMultiLogicOperator;
import jet.dataengine.api.expression.tuple.op.ISingleConditionOperator;
import jet.dataengine.api.expression.tuple.op.ISingleLogicOperator;
import jet.dataengine.api.expression.tuple.op.ITripleConditionOperator;

/**
 * A row operator by its code (OperatorTypes); an operator written in an unchecked expression
 * keeps its text, and its code when the text is a known operator (else 0).
 */
public class OperatorImpl implements ISingleLogicOperator, ISingleConditionOperator,
		IBinaryConditionOperator, IMultiLogicOperator, ITripleConditionOperator, Cloneable {

	private final int type;
	private final String text;

	public OperatorImpl(int type) throws ConditionException {
		this.type = type;
		this.text = OperatorTypes.getOpTypeValue(type);
	}

	protected OperatorImpl(int type, String text) {
		this.type = type;
		this.text = text;
	}

	public OperatorImpl(String text) {
		this.type = OperatorTypes.getOpTypeByValue(text);
		this.text = text;
	}

	public int operatorType() {
		return type;
	}

	public String getOperationString() {
		return text;
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
