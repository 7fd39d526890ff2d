/*
 * Holds expressions whose operator is known only by its text. Each nested kind fixes its operand
 * count and type code, and its getters read the operands back through the shared operands array.
 * Because those getters cast, every operand is expected to be an unchecked expression.
 */
package com.mirevo.dataservice.expression.unchecked;

import com.mirevo.dataservice.expression.OperationExpressionImpl;

import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.IUnCheckedExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedBinaryExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedMultiExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedSingleExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedTripleExpression;

/**
 * An expression kept as written, its operator by its text: with one, two, three or any number of
 * operands (type bits 0x20000, 0x40000, 0x80000, 0x200000, with the unchecked bit 0x400000).
 */
public class UnCheckedExpressionImpl extends OperationExpressionImpl {

	/**
	 * Protected so that a type code is chosen only through the nested kinds below.
	 */
	protected UnCheckedExpressionImpl(int type, IOperator op, IExpression[] exps) {
		super(type, op, exps);
	}

	/** One operand. */
	public static class Single extends UnCheckedExpressionImpl implements IUnCheckedSingleExpression {
		/**
		 * The type is the unchecked bit 0x400000 plus the one-operand bit 0x20000, which gives
		 * 0x420000.
		 */
		public Single(IOperator op, IExpression exp) {
			super(0x420000, op, new IExpression[] {exp});
		}

		public IUnCheckedExpression getExpression() {
			// Casts the stored operand, so an operand that is not an unchecked expression fails
			// here with ClassCastException.
			return (IUnCheckedExpression) operands[0];
		}
	}

	/** Two operands. */
	public static class Binary extends UnCheckedExpressionImpl implements IUnCheckedBinaryExpression {
		public Binary(IOperator op, IExpression exp1, IExpression exp2) {
			super(0x440000, op, new IExpression[] {exp1, exp2});
		}

		public IUnCheckedExpression getExpression1() {
			return (IUnCheckedExpression) operands[0];
		}

		public IUnCheckedExpression getExpression2() {
			return (IUnCheckedExpression) operands[1];
		}
	}

	/** Three operands. */
	public static class Triple extends UnCheckedExpressionImpl implements IUnCheckedTripleExpression {
		public Triple(IOperator op, IExpression exp1, IExpression exp2, IExpression exp3) {
			super(0x480000, op, new IExpression[] {exp1, exp2, exp3});
		}

		public IUnCheckedExpression getExpression1() {
			return (IUnCheckedExpression) operands[0];
		}

		public IUnCheckedExpression getExpression2() {
			return (IUnCheckedExpression) operands[1];
		}

		public IUnCheckedExpression getExpression3() {
			return (IUnCheckedExpression) operands[2];
		}
	}

	/** Any number of operands. */
	public static class Multi extends UnCheckedExpressionImpl implements IUnCheckedMultiExpression {
		/**
		 * With 0x400000 plus 0x200000 the type is 0x600000; the array may be any length, including
		 * empty.
		 */
		public Multi(IOperator op, IExpression[] exps) {
			super(0x600000, op, exps);
		}

		public IUnCheckedExpression[] getExpressions() {
			// Copies into a new array typed as unchecked expressions, so an operand of another
			// type makes arraycopy throw ArrayStoreException, and changes to the returned array
			// leave the operands alone.
			IUnCheckedExpression[] exps = new IUnCheckedExpression[operands.length];
			System.arraycopy(operands, 0, exps, 0, exps.length);
			return exps;
		}

		public void setExpressions(IUnCheckedExpression[] expressions) {
			// Replaces the operand array itself, so the next getExpressions follows the new
			// length.
			operands = expressions;
		}
	}
}
