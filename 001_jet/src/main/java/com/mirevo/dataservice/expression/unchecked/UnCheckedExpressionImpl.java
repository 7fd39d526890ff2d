package com.mirevo.dataservice.expression.unchecked;

import com.mirevo.dataservice.expression.OperationExpressionImpl;

import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.tuple.IUnCheckedBinaryExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedMultiExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedSingleExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedTripleExpression;

/**
 * An expression kept as written, its operator by its text: with one, two, three or any number of
 * operands (type bits 0x20000, 0x40000, 0x80000, 0x200000).
 */
public class UnCheckedExpressionImpl extends OperationExpressionImpl {

	protected UnCheckedExpressionImpl(int type, IOperator op, IExpression[] exps) {
		super(type, op, exps);
	}

	/** One operand. */
	public static class Single extends UnCheckedExpressionImpl implements IUnCheckedSingleExpression {
		public Single(IOperator op, IExpression exp) {
			super(0x20000, op, new IExpression[] {exp});
		}
	}

	/** Two operands. */
	public static class Binary extends UnCheckedExpressionImpl implements IUnCheckedBinaryExpression {
		public Binary(IOperator op, IExpression exp1, IExpression exp2) {
			super(0x40000, op, new IExpression[] {exp1, exp2});
		}
	}

	/** Three operands. */
	public static class Triple extends UnCheckedExpressionImpl implements IUnCheckedTripleExpression {
		public Triple(IOperator op, IExpression exp1, IExpression exp2, IExpression exp3) {
			super(0x80000, op, new IExpression[] {exp1, exp2, exp3});
		}
	}

	/** Any number of operands. */
	public static class Multi extends UnCheckedExpressionImpl implements IUnCheckedMultiExpression {
		public Multi(IOperator op, IExpression[] exps) {
			super(0x200000, op, exps);
		}
	}
}
