/*
 * Turns operator type codes into operator objects once an OperatorToolKit predicate confirms that
 * the code belongs to the kind the method promises. Codes that fail go through create, which
 * throws 8400 with the code as text. Special-function, sort and top-N operators are built from
 * their information objects instead of codes, and the unchecked operator from free text; none of
 * these four are checked.
 */
package com.mirevo.dataservice.expression;

import com.mirevo.dataservice.expression.calculate.op.SpecialFuncImpl;
import com.mirevo.dataservice.expression.set.op.SortOperatorImpl;
import com.mirevo.dataservice.expression.set.op.TopNOperatorImpl;
import com.mirevo.dataservice.expression.tuple.op.OperatorImpl;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.OperatorToolKit;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.info.ITopNInformation;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.set.op.ITopNOperator;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;
import jet.dataengine.api.expression.tuple.op.IBinaryLogicOperator;
import jet.dataengine.api.expression.tuple.op.IMultiLogicOperator;
import jet.dataengine.api.expression.tuple.op.ISingleConditionOperator;
import jet.dataengine.api.expression.tuple.op.ISingleLogicOperator;
import jet.dataengine.api.expression.tuple.op.ITripleConditionOperator;
import jet.formula.SpecFormulaInfo;

/**
 * Makes operators from their codes; a code of another kind than asked, or unknown, is error
 * 8400.
 */
public class OperatorFactoryImpl implements IOperatorFactory {

	/**
	 * Shared gate for the coded creators: the code is checked once, before any operator is built.
	 * Example: createBinaryLogicOp given a condition code gets ok false and throws 8400 with that
	 * code as its parameter.
	 */
	private static OperatorImpl create(int type, boolean ok) throws ConditionException {
		if (!ok)
			throw new ConditionException(8400, new String[] {String.valueOf(type)});
		return new OperatorImpl(type);
	}

	/**
	 * NOT is built directly from its fixed code, so nothing is checked and no 8400 can arise here.
	 */
	public ISingleLogicOperator createNotOp() throws ConditionException {
		return new OperatorImpl(OperatorTypes.NOT);
	}

	/**
	 * Needs both tests: a single logic code such as NOT fails the condition test, and a binary
	 * condition code fails the single test.
	 */
	public ISingleConditionOperator createSingleConsitionOp(int type) throws ConditionException {
		return create(type, OperatorToolKit.isSingleOperator(type) && OperatorToolKit.isConditionOperator(type));
	}

	public IBinaryConditionOperator createBinaryConditionOp(int type) throws ConditionException {
		return create(type, OperatorToolKit.isBinaryConditionOperator(type));
	}

	public IBinaryLogicOperator createBinaryLogicOp(int type) throws ConditionException {
		return create(type, OperatorToolKit.isBinaryLogicOperator(type));
	}

	public IMultiLogicOperator createMultiLogicOp(int type) throws ConditionException {
		return create(type, OperatorToolKit.isMultiLogicOperator(type));
	}

	public ITripleConditionOperator createTripleConditionOp(int type) throws ConditionException {
		return create(type, OperatorToolKit.isTernaryConditonOperator(type));
	}

	/**
	 * The info argument is cast to SpecFormulaInfo, so an argument of any other type fails with a
	 * ClassCastException rather than 8400.
	 */
	public IOperator createSingleSpecFuncCalculateOp(Object info) throws ConditionException {
		return new SpecialFuncImpl((SpecFormulaInfo) info);
	}

	public ISortOperator createSortOp(ISortInformationCollector collector) throws ConditionException {
		return new SortOperatorImpl(collector);
	}

	public ITopNOperator createTopNOp(ITopNInformation information) throws ConditionException {
		return new TopNOperatorImpl(information);
	}

	/**
	 * Builds an operator from its text alone, for use by the unchecked expressions of
	 * ExpressionFactoryImpl.
	 */
	public IOperator createUnCheckedOperator(String text) throws ConditionException {
		return new OperatorImpl(text);
	}
}
