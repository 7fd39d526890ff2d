/*
 * Declares how each kind of expression is built: leaves (constants, references, formulas,
 * parameters, variable lists), row conditions made from an operator and operands, calculations,
 * sorts and top-Ns. Operators come from IOperatorFactory and are passed as plain IOperator, so the
 * parameter type does not tie an operator to its expression kind, and a mismatch is reported as
 * ConditionException. A parallel family builds unchecked expressions, whose operands must be
 * unchecked as well.
 */
package jet.dataengine.api.expression;

import jet.dataengine.api.expression.calculate.ISingleCalculateExpression;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.set.ITopNExpression;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.set.op.ITopNOperator;
import jet.dataengine.api.expression.tuple.IBinaryBooleanExpression;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.tuple.ISingleConditionExpression;
import jet.dataengine.api.expression.tuple.ISingleLogicExpression;
import jet.dataengine.api.expression.tuple.ITripleConditionExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedBinaryExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedMultiExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedSingleExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedTripleExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IUnCheckedVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;

/**
 * Makes expressions. An operator that doesn't fit the expression, or an operand of the wrong
 * kind, is a ConditionException.
 */
public interface IExpressionFactory {

	/**
	 * The two constant conditions, true and false, which need no operator or operand.
	 */
	IBooleanExpression getBooleanTrue();

	IBooleanExpression getBooleanFalse();

	IConstant createConstant(String value) throws ConditionException;

	/** A constant; specialField marks one naming a special field. */
	IConstant createConstant(String value, boolean specialField) throws ConditionException;

	IReference createReference(String name) throws ConditionException;

	/** A reference; qualifyName marks a name qualified by its table or view. */
	IReference createReference(String name, boolean qualifyName) throws ConditionException;

	/**
	 * Formula, parameter and variable-list leaves are made by name, as references are.
	 */
	IFormula createFormula(String name) throws ConditionException;

	IParameter createParameter(String name, boolean refParameter) throws ConditionException;

	IVariableList createVariableList(String name) throws ConditionException;

	/**
	 * Builds NOT over exp, as ISingleLogicExpression describes; IOperatorFactory.createNotOp gives
	 * the NOT operator.
	 */
	ISingleLogicExpression createSingleLogicExp(IOperator op, IExpression exp) throws ConditionException;

	/**
	 * Builds IS NULL or IS NOT NULL over exp.
	 */
	ISingleConditionExpression createSingleConditionExp(IOperator op, IExpression exp) throws ConditionException;

	IBinaryConditionExpression createBinaryConditionExp(IOperator op, IExpression exp1, IExpression exp2)
			throws ConditionException;

	/**
	 * AND and OR codes carry the MULTI bit, which OperatorToolKit.isBinaryOperator counts as
	 * binary, so the same operator fits this two-operand form and the array form of
	 * createMultiLogicExp.
	 */
	IBinaryBooleanExpression createBinaryLogicExp(IOperator op, IExpression exp1, IExpression exp2)
			throws ConditionException;

	/**
	 * Builds BETWEEN or NOT BETWEEN, with exp1, exp2 and exp3 in ITriple's operand order.
	 */
	ITripleConditionExpression createTripleConditionExp(IOperator op, IExpression exp1, IExpression exp2,
			IExpression exp3) throws ConditionException;

	/**
	 * Builds AND or OR over every expression in exps.
	 */
	IMultiLogicExpression createMultiLogicExp(IOperator op, IExpression[] exps) throws ConditionException;

	/**
	 * Builds a special-function calculation; IOperatorFactory.createSingleSpecFuncCalculateOp
	 * gives its operator.
	 */
	ISingleCalculateExpression createSingleCalculateExp(IOperator op, IExpression exp) throws ConditionException;

	/**
	 * Sort and top-N each come in three forms: with no operand, with a set expression (such as
	 * another sort or top-N) as operand, or with a row expression as operand.
	 */
	ISortExpression createSortExp(ISortOperator op) throws ConditionException;

	ISortExpression createSortExp(ISetExpression exp, ISortOperator op) throws ConditionException;

	ISortExpression createSortExp(ITupleExpression exp, ISortOperator op) throws ConditionException;

	ITopNExpression createTopNExp(ITopNOperator op) throws ConditionException;

	ITopNExpression createTopNExp(ISetExpression exp, ITopNOperator op) throws ConditionException;

	ITopNExpression createTopNExp(ITupleExpression exp, ITopNOperator op) throws ConditionException;

	/**
	 * The leaf of an unchecked tree. The unchecked forms below take only IUnCheckedExpression
	 * operands, so a tree stays unchecked from its leaves up.
	 */
	IUnCheckedVariableExpression createUnCheckedVariableExpression(String value, boolean constantValue)
			throws ConditionException;

	IUnCheckedSingleExpression createUnCheckedSingleExpression(IOperator op, IUnCheckedExpression exp)
			throws ConditionException;

	IUnCheckedBinaryExpression createUnCheckedBinaryExpression(IOperator op, IUnCheckedExpression exp1,
			IUnCheckedExpression exp2) throws ConditionException;

	IUnCheckedTripleExpression createUnCheckedTripleExpression(IOperator op, IUnCheckedExpression exp1,
			IUnCheckedExpression exp2, IUnCheckedExpression exp3) throws ConditionException;

	/**
	 * The unchecked counterpart of createMultiLogicExp; its operator is text as written, as
	 * IOperatorFactory.createUnCheckedOperator gives it.
	 */
	IUnCheckedMultiExpression createUnCheckedMultiExpression(IOperator op, IUnCheckedExpression[] exps)
			throws ConditionException;
}
