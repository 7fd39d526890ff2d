package com.mirevo.dataservice.expression.set;

import com.mirevo.dataservice.expression.OperationExpressionImpl;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.set.ITopNExpression;

/**
 * A sort or top-N over its operand (the rows a condition or another set operation gives; none
 * for all rows). Its text is the operand's, then the operator.
 */
public class SetExpressionImpl extends OperationExpressionImpl {

	protected SetExpressionImpl(int type, IOperator op, IExpression exp) {
		super(type, op, new IExpression[] {exp});
	}

	public String getStringValue(boolean includeDoubleQuote) throws ConditionException {
		IExpression exp = getExpression();
		return (exp == null ? "" : exp.getStringValue(includeDoubleQuote) + " ") + operator.getOperationString();
	}

	/** A sort. */
	public static class Sort extends SetExpressionImpl implements ISortExpression {
		public Sort(IOperator op, IExpression exp) {
			super(jet.dataengine.api.expression.ExpressionTypes.SORT, op, exp);
		}
	}

	/** A top-N. */
	public static class TopN extends SetExpressionImpl implements ITopNExpression {
		public TopN(IOperator op, IExpression exp) {
			super(jet.dataengine.api.expression.ExpressionTypes.TOP_N, op, exp);
		}
	}
}
