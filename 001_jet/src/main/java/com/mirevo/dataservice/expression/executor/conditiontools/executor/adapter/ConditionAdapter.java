/*
 * Converts a parsed data-engine expression tree (IExpression) into the condition tree used by the
 * filter executor (IFilterExpression). getFilterExpression is the entry point: it logs the input
 * and the result and hands the work to buildFilter. buildFilter switches on the expression kind
 * and the operator code, then recurses into each operand, so the output mostly follows the input's
 * shape node for node. Constant leaves go through constantToVarNode, which parses the constant's
 * text into a typed value according to its declared data type. Unsupported kinds or operators
 * raise SyntaxError, and conversion failures are wrapped in DSException with a numeric code.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.adapter;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.expression.SyntaxError;
import com.mirevo.dataservice.expression.calculate.op.SpecialFuncImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVar;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarList;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarNode;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.AndImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.BetweenImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.CalRefImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.EqualsImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.InImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.IsNotNullImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.IsNullImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.LessThanEqualsImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.LessThanImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.LikeImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.MoreThanEqualsImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.MoreThanImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.NotBetweenImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.NotEqualsImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.NotImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.NotInImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.NotLikeImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.OrImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.RefImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.VarListImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.VarNodeImpl;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Date;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IFilterExpression;
import jet.dataengine.api.expression.OperatorToolKit;
import jet.dataengine.api.expression.calculate.ISingleCalculateExpression;
import jet.dataengine.api.expression.tuple.IBinaryBooleanExpression;
import jet.dataengine.api.expression.tuple.IMultiBooleanExpression;
import jet.dataengine.api.expression.tuple.ISingleBooleanExpression;
import jet.dataengine.api.expression.tuple.ITripleTupleExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.dataengine.util.DSLog;

public final class ConditionAdapter {
	/**
	 * Static logger shared by every instance and replaced each time an instance is constructed.
	 * Both conversion methods write debug output through it.
	 */
	private static DSLog LOG;

	public ConditionAdapter() {
		LOG = DSLog.getDSLog("DSCN_CA: " + this.getClass().getName());
	}

	/**
	 * Returns null for a null input. Otherwise it returns whatever buildFilter produces, which can
	 * also be null, for example when the expression is a parameter. DSException and SyntaxError
	 * from the conversion propagate unchanged to the caller.
	 */
	public IFilterExpression getFilterExpression(IExpression expression)
			throws DSException {
		if (expression == null) {
			LOG.debug("DSEX_CA: error, input IExpression is null");
			return null;
		} else {
			// A failure to render the input as text is only logged, so conversion still goes
			// ahead.
			try {
				LOG.debug("DSRC_CA: " + expression.toExpString());
			} catch (ConditionException exception) {
				LOG
						.debug("DSEX_CA: DSE75001: input IExpression to string create error");
			}
			IFilterExpression filter = buildFilter(expression);
			// The result is rendered only for the debug log, and a rendering failure here is
			// likewise swallowed after logging.
			try {
				if (filter != null)
					LOG.debug("Filter exp: " + filter.toExpString());
			} catch (ConditionException exception1) {
				LOG
						.debug("DSEX_CA: DSE75001: input IExpression to string create error");
			}
			return filter;
		}
	}

	/**
	 * Recursive worker that dispatches first on the expression category (variable, tuple,
	 * calculate) and then on the operator code. Operands are converted by calling this method
	 * again, so a failure deep in the tree aborts the whole conversion.
	 */
	private IFilterExpression buildFilter(IExpression expression)
			throws DSException {
		int op = expression.expressionType();
		if (ExpressionToolKit.isVariableExp(op)) {
			IConstant constant;
			// Both column references and formulas become a RefImpl holding only their name, so
			// later stages treat a formula like a named column.
			if (ExpressionToolKit.isReference(op)) {
				IReference ref1 = (IReference) expression;
				try {
					return new RefImpl(ref1.getName());
				} catch (ConditionException e) {
					throw new DSException(5800, e);
				}
			}
			// Parameters produce no filter node, so a parent operator receives null for this
			// operand.
			if (ExpressionToolKit.isParameter(op))
				return null;
			if (ExpressionToolKit.isFormula(op)) {
				IFormula ref2 = (IFormula) expression;
				try {
					return new RefImpl(ref2.getName());
				} catch (ConditionException e) {
					throw new DSException(5801, e);
				}
			} else if (ExpressionToolKit.isConstant(op)) {
				constant = (IConstant) expression;
				IVarNode varNode = new VarNodeImpl();
				try {
					// A null constant keeps the fresh node and marks it null. Any other constant
					// is replaced by the typed node built in constantToVarNode.
					if (constant.isNull())
						varNode.putNull();
					else
						varNode = (IVarNode) constantToVarNode(constant);
					return varNode;
				} catch (NumberFormatException e) {
					throw new DSException(5802, e);
				} catch (ConditionException e) {
					throw new DSException(5803, e);
				}
			} else if (ExpressionToolKit.isVariableList(op)) {
				IVarList varList;
				IVariableList list = (IVariableList) expression;
				try {
					// The list keeps the expression's name, and each element is converted
					// recursively and added in index order. Every element must convert to an IVar,
					// or the cast fails.
					varList = new VarListImpl(expression.getName());
					for (int i = 0; i < list.size(); i++) {
						Object value = null;
						varList
								.addNode((IVar) buildFilter(list
										.getVariableExp(i)));
					}
					return varList;
				} catch (ConditionException e) {
					throw new DSException(5804, e);
				}
			}
		} else if (ExpressionToolKit.isTupleExp(op)) {
			if (ExpressionToolKit.isSingleExp(op)) {
				ISingleBooleanExpression singleExp = (ISingleBooleanExpression) expression;
				int operatorType = singleExp.getOperator().operatorType();
				// Among logic operators, only this single code is accepted, and it builds a
				// NotImpl. Any other logic code raises 5805.
				if (OperatorToolKit.isLogicOperator(operatorType))
					if (operatorType == 290455553)
						return new NotImpl(buildFilter(singleExp
								.getExpression()));
					else
						throw new SyntaxError(5805,
								new String[] { "Unknow Operator Type !" });
				if (OperatorToolKit.isConditionOperator(operatorType)) {
					if (operatorType == 288358401)
						return new IsNullImpl(buildFilter(singleExp
								.getExpression()));
					if (operatorType == 288358402)
						return new IsNotNullImpl(buildFilter(singleExp
								.getExpression()));
					// The same NOT code is also accepted when it is classed as a condition
					// operator, so NOT works under either classification.
					if (operatorType == 290455553)
						return new NotImpl(buildFilter(singleExp
								.getExpression()));
					else
						throw new SyntaxError(5806,
								new String[] { "Unknow Operator Type!" });
				} else {
					throw new SyntaxError(5807,
							new String[] { "Unknow Operator Type!" });
				}
			}
			if (ExpressionToolKit.isBinaryExp(op)) {
				IBinaryBooleanExpression binaryExp = (IBinaryBooleanExpression) expression;
				int operatorType = binaryExp.getOperator().operatorType();
				if (OperatorToolKit.isBinaryConditionOperator(operatorType)) {
					// Only the two codes that build InImpl and NotInImpl (below) accept a variable
					// list on either side. Any other binary condition with a list operand raises
					// 5870 before any operand is converted.
					if ((operatorType != 556793857 && operatorType != 556793858)
							&& (ExpressionToolKit.isVariableList(binaryExp
									.getExpression2().expressionType()) || ExpressionToolKit
									.isVariableList(binaryExp.getExpression1()
											.expressionType())))
						throw new SyntaxError(5870);
					if (operatorType == 556794112)
						return new LessThanImpl(buildFilter(binaryExp
								.getExpression1()), buildFilter(binaryExp
								.getExpression2()));
					if (operatorType == 556794368)
						return new LessThanEqualsImpl(buildFilter(binaryExp
								.getExpression1()), buildFilter(binaryExp
								.getExpression2()));
					if (operatorType == 556793872)
						return new EqualsImpl(buildFilter(binaryExp
								.getExpression1()), buildFilter(binaryExp
								.getExpression2()));
					if (operatorType == 556793888)
						return new NotEqualsImpl(buildFilter(binaryExp
								.getExpression1()), buildFilter(binaryExp
								.getExpression2()));
					if (operatorType == 556793984)
						return new MoreThanEqualsImpl(buildFilter(binaryExp
								.getExpression1()), buildFilter(binaryExp
								.getExpression2()));
					if (operatorType == 556793920)
						return new MoreThanImpl(buildFilter(binaryExp
								.getExpression1()), buildFilter(binaryExp
								.getExpression2()));
					// LIKE with a constant pattern takes the constant's raw text, whatever its
					// declared data type, and stores it in a plain value node. With a non-constant
					// pattern, both sides are converted and passed through directly.
					if (operatorType == 556793860) {
						IVarNode varNode = new VarNodeImpl();
						String value;
						try {
							if (ExpressionToolKit.isConstant(binaryExp
									.getExpression2().expressionType()))
								value = ((IConstant) binaryExp.getExpression2())
										.getValue();
							else {
								// the pattern side is built before the tested side
								IFilterExpression pattern = buildFilter(binaryExp
										.getExpression2());
								return new LikeImpl(buildFilter(binaryExp
										.getExpression1()), pattern);
							}
						} catch (ConditionException e) {
							throw new DSException(5808, e);
						}
						// Reached only for a constant pattern, because the other branch has
						// already returned.
						varNode.putValue(value);
						return new LikeImpl(
								buildFilter(binaryExp.getExpression1()),
								varNode);
					}
					// NOT LIKE mirrors the LIKE branch above: a constant pattern becomes a
					// raw-text value node, and any other pattern is converted recursively.
					if (operatorType == 556793864) {
						IVarNode varNode = new VarNodeImpl();
						String value;
						try {
							if (ExpressionToolKit.isConstant(binaryExp
									.getExpression2().expressionType()))
								value = ((IConstant) binaryExp.getExpression2())
										.getValue();
							else {
								IFilterExpression pattern = buildFilter(binaryExp
										.getExpression2());
								return new NotLikeImpl(
										buildFilter(binaryExp.getExpression1()),
										pattern);
							}
						} catch (ConditionException e) {
							throw new DSException(5809, e);
						}
						varNode.putValue(value);
						return new NotLikeImpl(buildFilter(binaryExp
								.getExpression1()), varNode);
					}
					if (operatorType == 556793857)
						return new InImpl(buildFilter(binaryExp
								.getExpression1()), buildFilter(binaryExp
								.getExpression2()));
					if (operatorType == 556793858)
						return new NotInImpl(buildFilter(binaryExp
								.getExpression1()), buildFilter(binaryExp
								.getExpression2()));
					else
						throw new SyntaxError(5810,
								new String[] { "Unknow Operator Type!" });
				}
				// A binary AND or OR is turned into the same array form used for multi-operand
				// expressions, always holding exactly two children in operand order.
				if (OperatorToolKit.isMultiLogicOperator(operatorType)) {
					if (operatorType == -2125463550)
						return new AndImpl(new IFilterExpression[] {
								buildFilter(binaryExp.getExpression1()),
								buildFilter(binaryExp.getExpression2()) });
					if (operatorType == -2125463548)
						return new OrImpl(new IFilterExpression[] {
								buildFilter(binaryExp.getExpression1()),
								buildFilter(binaryExp.getExpression2()) });
					else
						throw new SyntaxError(5811,
								new String[] { "Unknow Operator Type!" });
				} else {
					throw new SyntaxError(5812,
							new String[] { "Unknow Operator Type!" });
				}
			}
			if (ExpressionToolKit.isTripleExp(op)) {
				ITripleTupleExpression triExpr = (ITripleTupleExpression) expression;
				int operatorType = triExpr.getOperator().operatorType();
				if (OperatorToolKit.isTernaryConditonOperator(operatorType)) {
					// Both range forms pass the three operands to the constructor in their
					// original order, expression1 through expression3.
					if (operatorType == 1093664769)
						return new BetweenImpl(buildFilter(triExpr
								.getExpression1()), buildFilter(triExpr
								.getExpression2()), buildFilter(triExpr
								.getExpression3()));
					if (operatorType == 1093664770)
						return new NotBetweenImpl(buildFilter(triExpr
								.getExpression1()), buildFilter(triExpr
								.getExpression2()), buildFilter(triExpr
								.getExpression3()));
					else
						throw new SyntaxError(5813,
								new String[] { "Unknow Operator Type!" });
				} else {
					throw new SyntaxError(5814,
							new String[] { "Unknow Operator Type!" });
				}
			}
			// All children are converted before the operator code is checked. A multi-logic
			// operator that is neither the AND code nor the OR code therefore still converts every
			// child and then raises 5812.
			if (ExpressionToolKit.isMultiExp(op)) {
				IMultiBooleanExpression multiExpr = (IMultiBooleanExpression) expression;
				int operatorType = multiExpr.getOperator().operatorType();
				if (OperatorToolKit.isMultiLogicOperator(operatorType)) {
					IExpression innerExp[] = multiExpr.getExpressions();
					IFilterExpression filterExp[] = new IFilterExpression[innerExp.length];
					for (int i = 0; i < filterExp.length; i++)
						filterExp[i] = buildFilter(innerExp[i]);

					if (operatorType == -2125463550)
						return new AndImpl(filterExp);
					if (operatorType == -2125463548)
						return new OrImpl(filterExp);
				}
				throw new SyntaxError(5812, new String[] { "Unknow Operator Type!" });
			}
		} else if (ExpressionToolKit.isCalculateExp(op)) {
			if (ExpressionToolKit.isSingleExp(op)) {
				ISingleCalculateExpression scExpr = (ISingleCalculateExpression) expression;
				// special function operator
				if (scExpr.getOperator().operatorType() == 335544321) {
					SpecialFuncImpl oper = (SpecialFuncImpl) scExpr.getOperator();
					oper.getSpecFmlInfo();
					IVar filterExp = (IVar)buildFilter(scExpr.getExpression());
					if(filterExp != null && ExpTypes.isReferenceEXP(filterExp.FilterType())){
					// The operand's filter is cast to RefImpl to get the column name. That name is
					// rewrapped as a CalRefImpl and paired with the operator's special-function
					// info.
					return new com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.SpecialFuncImpl(new CalRefImpl(((RefImpl)filterExp).getReferenceName()),oper.getSpecFmlInfo());
					}
					else{
						throw new SyntaxError(5815,
								new String[] { "Unsupport Operator Type !" });
					}
				}else{
					throw new SyntaxError(5812,
							new String[] { "Unknow Operator Type!" });
				}

           }else{
        	   throw new SyntaxError(5812,
						new String[] { "Unknow Operator Type!" });
           }
		} else {

			throw new SyntaxError(5815,
					new String[] { "Unknow Expression Type!" });
		}
		// Reached when a variable expression matches none of the handled kinds, or when a tuple
		// expression is not single, binary, triple or multi. The caller then receives null.
		return null;
	}

	/**
	 * Builds a value node by parsing the constant's string value according to its declared data
	 * type. Each numeric case rewraps a parse failure as DSException, with its own code and a
	 * message that repeats the offending text.
	 */
	private IFilterExpression constantToVarNode(IConstant constant)
			throws NumberFormatException, ConditionException, DSException {
		IVarNode varNode = new VarNodeImpl();
		switch (constant.getDataType()) {
		case -5:
			try {
				// Long.parseLong accepts only an optional sign and digits. "12.0" or " 12" fails
				// with 5863.
				varNode.putValue(Long.parseLong(constant.getValue()));
			} catch (NumberFormatException ex) {

				throw new DSException(
						5863,
						new String[] { "The type is long.The value is "
								+ constant.getValue()
								+ ". Ensure that the data types of filter columns and values are consistent."
								+ "Detail:" + ex.getMessage() });
			}
			break;
		case -7:
			// The match ignores case: "No" and "0" give false, "YES" and "1" give true, and
			// anything else, such as "2", raises 5816.
			String s = constant.getValue();
			if (s.equalsIgnoreCase("false") || s.equalsIgnoreCase("no")
					|| s.equalsIgnoreCase("0"))
				varNode.putValue(false);
			else if (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("yes")
					|| s.equalsIgnoreCase("1"))
				varNode.putValue(true);
			else
				throw new DSException(
						5816,
						new String[] { "fault value -{value}", s });
			break;

		case -6:
			try {
				// Byte range is -128 to 127, so "200" fails with 5860 even though it is a valid
				// number.
				varNode.putValue(Byte.parseByte(constant.getValue()));
			} catch (NumberFormatException ex) {

				throw new DSException(
						5860,
						new String[] { "The type is byte.The value is "
								+ constant.getValue()
								+ ". Ensure that the data types of filter columns and values are consistent."
								+ "Detail:" + ex.getMessage() });
			}
			break;

		case 5:
			try {
				// Short range is -32768 to 32767, so "40000" is rejected with 5861.
				varNode.putValue(Short.parseShort(constant.getValue()));
			} catch (NumberFormatException ex) {
				throw new DSException(
						5861,
						new String[] { "The type is short.The value is "
								+ constant.getValue()
								+ ". Ensure that the data types of filter columns and values are consistent."
								+ "Detail:" + ex.getMessage() });
			}
			break;

		case 4:
			try {
				// The integer parser uses the default locale, so with grouping commas "1,234"
				// gives 1234. Text left unread, as in "3.7", or a value outside int range, such
				// as "3000000000", is rejected with 5862.
				ParsePosition pos = new ParsePosition(0);
				// With a ParsePosition, parse returns null instead of throwing when nothing can be
				// read, for example on an empty string. The null check turns that case into the
				// 5862 error.
				Number num = NumberFormat.getIntegerInstance().parse(
						constant.getValue(), pos);
				if (num == null || pos.getIndex() != constant.getValue().length()
						|| num.doubleValue() != num.intValue())
					throw new NumberFormatException("For input string: \""
							+ constant.getValue() + "\"");
				varNode.putValue(num.intValue());
			} catch (Exception ex) {
				throw new DSException(
						5862,
						new String[] { "The type is integer.The value is "
								+ constant.getValue()
								+ ". Ensure that the data types of filter columns and values are consistent."
								+ "Detail:" + ex.getMessage() });
			}
			break;

		case 3:
			try {
				// The BigDecimal string constructor keeps the exact digits and scale, so "1.50"
				// stays at scale 2. Exponent forms such as "1E3" are accepted.
				varNode.putValue(new BigDecimal(constant.getValue()));
			} catch (NumberFormatException ex) {
				throw new DSException(
						5866,
						new String[] { "The type is decimal.The value is "
								+ constant.getValue()
								+ ". Ensure that the data types of filter columns and values are consistent."
								+ "Detail:" + ex.getMessage() });
			}
			break;

		case 6:
			try {
				// Float.parseFloat trims surrounding whitespace and rounds to float precision. For
				// example, "0.1" is stored as the nearest float, not the exact decimal.
				varNode.putValue(Float.parseFloat(constant.getValue()));
			} catch (NumberFormatException ex) {
				throw new DSException(
						5864,
						new String[] { "The type is float.The value is "
								+ constant.getValue()
								+ ". Ensure that the data types of filter columns and values are consistent."
								+ "Detail:" + ex.getMessage() });
			}
			break;

		case 8:
			try {
				// Only this case records the constant's data type on the node before storing the
				// value.
				varNode.setDataType(constant.getDataType());
				varNode.putValue(Double.parseDouble(constant.getValue()));
			} catch (NumberFormatException ex) {
				throw new DSException(
						5865,
						new String[] { "The type is double.The value is "
								+ constant.getValue()
								+ ". Ensure that the data types of filter columns and values are consistent."
								+ "Detail:" + ex.getMessage() });
			}
			break;

		case 12:
			// Text constants are stored as they are, with no parsing, so no error can come from
			// this case.
			varNode.putValue(constant.getValue());
			break;

		case 93:
			try {
				// The three date-like cases read the constant's object value as a java.util.Date
				// and rebuild it from its millisecond time in the matching Mirevo type. Only
				// ConditionException from reading the value is translated, with code 5859, 5857 or
				// 5858.
				Date javaDate = (Date) constant.getObjectValue();
				MirevoTimeStamp date = new MirevoTimeStamp(javaDate
						.getTime());
				varNode.putValue(date);
			} catch (ConditionException e) {
				throw new DSException(5859, new String[] { e.getMessage() });
			}
			break;
		case 92:
			try {
				Date javaDate = (Date) constant.getObjectValue();

				MirevoTime date = new MirevoTime(javaDate.getTime());
				varNode.putValue(date);
			} catch (ConditionException e) {
				throw new DSException(5857, new String[] { e.getMessage() });
			}
			break;

		case 91:
			try {
				Date javaDate = (Date) constant.getObjectValue();
				MirevoDate date = new MirevoDate(javaDate.getTime());
				varNode.putValue(date);
			} catch (ConditionException e) {
				throw new DSException(5858, new String[] { e.getMessage() });
			}
			break;

		default:
			// Any other data type raises 5817, with the type's readable name from
			// Types.getDataTypeName in the message.
			throw new DSException(5817, new String[] {
					"UnSupport data type - {0}. ",
					Types.getDataTypeName(constant.getDataType()) });
		}
		return varNode;
	}

}
