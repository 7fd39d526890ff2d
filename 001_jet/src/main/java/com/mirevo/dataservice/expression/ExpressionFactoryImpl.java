/*
 * Builds the expression tree nodes of the data services, checking each operator's kind through
 * OperatorToolKit and each operand's kind through the bits of its expressionType before the
 * implementation object is made. Variables are the leaves: constants, references, formulas,
 * parameters and variable lists are made straight from their text with no checks. Conditions
 * compare variables, logic expressions combine conditions or boolean variables, and each check
 * throws before anything is built. The sort, top-N and unchecked creators pass their arguments
 * through with no kind checks. The only fields are the two shared boolean constants, so the
 * factory keeps nothing between calls.
 */
package com.mirevo.dataservice.expression;

import com.mirevo.dataservice.expression.calculate.SingleCalculateExpressionImpl;
import com.mirevo.dataservice.expression.set.SetExpressionImpl;
import com.mirevo.dataservice.expression.tuple.BinaryConditionExpressionImpl;
import com.mirevo.dataservice.expression.tuple.BinaryLogicExpressionImpl;
import com.mirevo.dataservice.expression.tuple.BooleanValueImpl;
import com.mirevo.dataservice.expression.tuple.MultiLogicExpressionImpl;
import com.mirevo.dataservice.expression.tuple.SingleConditionExpressionImpl;
import com.mirevo.dataservice.expression.tuple.SingleLogicExpressionImpl;
import com.mirevo.dataservice.expression.tuple.TripleConditionExpressionImpl;
import com.mirevo.dataservice.expression.unchecked.UnCheckedExpressionImpl;
import com.mirevo.dataservice.expression.unchecked.UnCheckedVariableExpressionImpl;
import com.mirevo.dataservice.expression.variable.ConstantImpl;
import com.mirevo.dataservice.expression.variable.FormulaImpl;
import com.mirevo.dataservice.expression.variable.ParameterImpl;
import com.mirevo.dataservice.expression.variable.ReferenceImpl;
import com.mirevo.dataservice.expression.variable.VariableListImpl;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.IUnCheckedExpression;
import jet.dataengine.api.expression.OperatorToolKit;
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
 * Makes the expressions of the data services. A condition's operands are variables; a logic
 * expression's are conditions (or boolean variables); an operator of the wrong kind is error
 * 8450, an operand of the wrong kind 8451.
 */
public class ExpressionFactoryImpl implements IExpressionFactory {

	/**
	 * Every call to getBooleanTrue or getBooleanFalse returns one of these same two objects rather
	 * than a new one.
	 */
	private static final BooleanValueImpl TRUE = new BooleanValueImpl(true);
	private static final BooleanValueImpl FALSE = new BooleanValueImpl(false);

	public IBooleanExpression getBooleanTrue() {
		return TRUE;
	}

	public IBooleanExpression getBooleanFalse() {
		return FALSE;
	}

	/**
	 * Same as createConstant(value, false): a constant that is not a special field.
	 */
	public IConstant createConstant(String value) throws ConditionException {
		return new ConstantImpl(value, false);
	}

	public IConstant createConstant(String value, boolean specialField) throws ConditionException {
		return new ConstantImpl(value, specialField);
	}

	/**
	 * Same as createReference(name, false), with qualifyName off.
	 */
	public IReference createReference(String name) throws ConditionException {
		return new ReferenceImpl(name, false);
	}

	public IReference createReference(String name, boolean qualifyName) throws ConditionException {
		return new ReferenceImpl(name, qualifyName);
	}

	public IFormula createFormula(String name) throws ConditionException {
		return new FormulaImpl(name);
	}

	public IParameter createParameter(String name, boolean refParameter) throws ConditionException {
		return new ParameterImpl(name, refParameter);
	}

	public IVariableList createVariableList(String name) throws ConditionException {
		return new VariableListImpl(name);
	}

	/**
	 * Fails with 8450 when the kind test failed or there is no operator; the message parameter is
	 * the operator's text, or null when the operator itself is null.
	 */
	private static void checkOperator(boolean ok, IOperator op) throws ConditionException {
		if (op == null || !ok)
			throw new ConditionException(8450, new String[] {op == null ? null : op.getOperationString()});
	}

	/**
	 * Fails with 8451 when the operand is of the wrong kind; the parameter is the operand's class
	 * name, so a null operand reports null.
	 */
	private static void checkOperand(boolean ok, IExpression exp) throws ConditionException {
		if (!ok)
			throw new ConditionException(8451, new String[] {exp == null ? null : exp.getClass().getName()});
	}

	/** The variable bit of an expression type (0x8000). */
	private static boolean isVariable(IExpression exp) {
		// Example: a type of 0x9000 has the 0x8000 bit set and counts as a variable, while 0x1000
		// does not. A null expression is never a variable, so null operands fail checkOperand
		// here.
		return exp != null && (exp.expressionType() & 0x8000) == 0x8000;
	}

	/** A boolean expression (0x101000) or a variable. */
	private static boolean isCondition(IExpression exp) {
		// Both bits of 0x101000 must be set, so a type of 0x100000 alone fails the mask and passes
		// only if its variable bit is set. Variables pass as well, which lets a boolean variable
		// stand where a condition is expected.
		return exp != null && ((exp.expressionType() & 0x101000) == 0x101000 || isVariable(exp));
	}

	/**
	 * Needs an operator that is both logic and single, such as NOT. The operator is checked before
	 * the operand, so when both are wrong the error is 8450.
	 */
	public ISingleLogicExpression createSingleLogicExp(IOperator op, IExpression exp) throws ConditionException {
		checkOperator(OperatorToolKit.isLogicOperator(op.operatorType()) && OperatorToolKit.isSingleOperator(op.operatorType()), op);
		checkOperand(isCondition(exp), exp);
		return new SingleLogicExpressionImpl(op, exp);
	}

	/**
	 * Unlike the logic form, a single condition takes only a variable operand; a condition operand
	 * is rejected with 8451.
	 */
	public ISingleConditionExpression createSingleConditionExp(IOperator op, IExpression exp) throws ConditionException {
		checkOperator(OperatorToolKit.isConditionOperator(op.operatorType()) && OperatorToolKit.isSingleOperator(op.operatorType()), op);
		checkOperand(isVariable(exp), exp);
		return new SingleConditionExpressionImpl(op, exp);
	}

	/**
	 * Both operands must be variables and are checked in order, so when both are wrong the error
	 * names the first one.
	 */
	public IBinaryConditionExpression createBinaryConditionExp(IOperator op, IExpression exp1, IExpression exp2)
			throws ConditionException {
		checkOperator(OperatorToolKit.isBinaryConditionOperator(op.operatorType()), op);
		checkOperand(isVariable(exp1), exp1);
		checkOperand(isVariable(exp2), exp2);
		return new BinaryConditionExpressionImpl(op, exp1, exp2);
	}

	/**
	 * Both operands may be conditions or variables, so logic expressions can nest inside one
	 * another.
	 */
	public IBinaryBooleanExpression createBinaryLogicExp(IOperator op, IExpression exp1, IExpression exp2)
			throws ConditionException {
		checkOperator(OperatorToolKit.isBinaryLogicOperator(op.operatorType()), op);
		checkOperand(isCondition(exp1), exp1);
		checkOperand(isCondition(exp2), exp2);
		return new BinaryLogicExpressionImpl(op, exp1, exp2);
	}

	/**
	 * The same pattern for three variables; OperationExpressionImpl renders such a node as "a op b
	 * and c".
	 */
	public ITripleConditionExpression createTripleConditionExp(IOperator op, IExpression exp1, IExpression exp2,
			IExpression exp3) throws ConditionException {
		checkOperator(OperatorToolKit.isTernaryConditonOperator(op.operatorType()), op);
		checkOperand(isVariable(exp1), exp1);
		checkOperand(isVariable(exp2), exp2);
		checkOperand(isVariable(exp3), exp3);
		return new TripleConditionExpressionImpl(op, exp1, exp2, exp3);
	}

	/**
	 * An empty array passes the loop and gives an expression with no operands.
	 */
	public IMultiLogicExpression createMultiLogicExp(IOperator op, IExpression[] exps) throws ConditionException {
		checkOperator(OperatorToolKit.isMultiLogicOperator(op.operatorType()), op);
		// Stops at the first operand that is not a condition, so the error names that one and
		// later operands go unchecked.
		for (int i = 0; i < exps.length; i++) {
			checkOperand(isCondition(exps[i]), exps[i]);
		}
		return new MultiLogicExpressionImpl(op, exps);
	}

	/**
	 * The operator test here is a plain bit test: any operator type with a CALCULATE bit set
	 * passes, whatever OperatorToolKit would say of it.
	 */
	public ISingleCalculateExpression createSingleCalculateExp(IOperator op, IExpression exp) throws ConditionException {
		checkOperator((op.operatorType() & OperatorToolKit.CALCULATE) != 0, op);
		checkOperand(isVariable(exp), exp);
		return new SingleCalculateExpressionImpl(op, exp);
	}

	/**
	 * With no operand the sort is given a null inner expression; when that null comes back from
	 * getExpression, RelationConditionTool builds no filter and keeps every row.
	 */
	public ISortExpression createSortExp(ISortOperator op) throws ConditionException {
		return new SetExpressionImpl.Sort(op, null);
	}

	/**
	 * A set expression as operand lets sorts and top-Ns be stacked; RelationConditionTool peels
	 * them off in turn.
	 */
	public ISortExpression createSortExp(ISetExpression exp, ISortOperator op) throws ConditionException {
		return new SetExpressionImpl.Sort(op, exp);
	}

	/**
	 * A tuple expression operand is the condition whose matching rows are then sorted.
	 */
	public ISortExpression createSortExp(ITupleExpression exp, ISortOperator op) throws ConditionException {
		return new SetExpressionImpl.Sort(op, exp);
	}

	/**
	 * Top-N with no operand, as for the sort above.
	 */
	public ITopNExpression createTopNExp(ITopNOperator op) throws ConditionException {
		return new SetExpressionImpl.TopN(op, null);
	}

	public ITopNExpression createTopNExp(ISetExpression exp, ITopNOperator op) throws ConditionException {
		return new SetExpressionImpl.TopN(op, exp);
	}

	public ITopNExpression createTopNExp(ITupleExpression exp, ITopNOperator op) throws ConditionException {
		return new SetExpressionImpl.TopN(op, exp);
	}

	/**
	 * The unchecked creators accept any combination of operator and operands, including an
	 * operator made from free text by OperatorFactoryImpl.createUnCheckedOperator.
	 */
	public IUnCheckedVariableExpression createUnCheckedVariableExpression(String value, boolean constantValue)
			throws ConditionException {
		return new UnCheckedVariableExpressionImpl(value, constantValue);
	}

	public IUnCheckedSingleExpression createUnCheckedSingleExpression(IOperator op, IUnCheckedExpression exp)
			throws ConditionException {
		return new UnCheckedExpressionImpl.Single(op, exp);
	}

	public IUnCheckedBinaryExpression createUnCheckedBinaryExpression(IOperator op, IUnCheckedExpression exp1,
			IUnCheckedExpression exp2) throws ConditionException {
		return new UnCheckedExpressionImpl.Binary(op, exp1, exp2);
	}

	public IUnCheckedTripleExpression createUnCheckedTripleExpression(IOperator op, IUnCheckedExpression exp1,
			IUnCheckedExpression exp2, IUnCheckedExpression exp3) throws ConditionException {
		return new UnCheckedExpressionImpl.Triple(op, exp1, exp2, exp3);
	}

	public IUnCheckedMultiExpression createUnCheckedMultiExpression(IOperator op, IUnCheckedExpression[] exps)
			throws ConditionException {
		return new UnCheckedExpressionImpl.Multi(op, exps);
	}
}
