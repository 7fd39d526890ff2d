/*
 * Builds condition expressions with the expression and operator factories, has ConditionAdapter
 * turn them into row filters, and evaluates each filter on NAME/QTY tuples to check which rows
 * pass. A second test checks that the adapter refuses some expressions when it builds the filter,
 * and checks the error code of each refusal.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.ValueTuple;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbDataField;

import java.sql.Types;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IFilterExpression;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IVariableList;

import org.junit.Test;

/**
 * Expressions turned into row filters and run on rows.
 */
public class ConditionAdapterTest {

	private final IExpressionFactory ef;
	private final IOperatorFactory of;

	/**
	 * The factories are fetched in the constructor because the test class declares that fetching
	 * them may throw Exception. Each test instance keeps its own final pair.
	 */
	public ConditionAdapterTest() throws Exception {
		ef = ExpressionFactoryCreator.getIExpressionFactory();
		of = ExpressionFactoryCreator.getIOperatorFactory();
	}

	/**
	 * Every tuple uses this metadata, so the values given to passes must be in NAME, QTY order.
	 */
	private static final RelationMetaData META = new RelationMetaData(new JAttribute[] {
		field("NAME", Types.VARCHAR), field("QTY", Types.INTEGER)});

	private static JAttribute field(String name, int type) {
		RdbDataField f = new RdbDataField(name);
		f.setDataType(type);
		return f;
	}

	/**
	 * Numbers are created as strings and typed INTEGER; the refused test shows that "many" and
	 * "3.7" fail under this typing.
	 */
	private IConstant number(String v) throws Exception {
		IConstant c = ef.createConstant(v);
		c.setDataType(Types.INTEGER);
		return c;
	}

	/**
	 * Only a result equal to Boolean.TRUE counts as passing, so a null or any other result counts
	 * as failing.
	 */
	private static boolean passes(IFilterExpression f, String name, Integer qty) throws DSException {
		return Boolean.TRUE.equals(f.evaluate(new ValueTuple(META, new Object[] {name, qty})));
	}

	@Test
	public void expressionsBecomeRowFilters() throws Exception {
		IExpression between = ef.createTripleConditionExp(of.createTripleConditionOp(OperatorTypes.BETWEEN),
			ef.createReference("QTY"), number("5"), number("10"));
		IVariableList names = ef.createVariableList("names");
		names.addConstant(ef.createConstant("apple"));
		names.addConstant(ef.createConstant("pear"));
		IExpression in = ef.createBinaryConditionExp(of.createBinaryConditionOp(OperatorTypes.IN),
			ef.createReference("NAME"), names);
		IExpression like = ef.createBinaryConditionExp(of.createBinaryConditionOp(OperatorTypes.LIKE),
			ef.createReference("NAME"), ef.createConstant("gr_pe%"));
		IExpression isNull = ef.createSingleConditionExp(of.createSingleConsitionOp(OperatorTypes.IS_NULL),
			ef.createReference("QTY"));
		// The filter reads (QTY between 5 and 10 AND NAME in {apple, pear}) OR NAME like "gr_pe%"
		// OR NOT (QTY is null), so a row passes if any one branch holds.
		IExpression filter = ef.createMultiLogicExp(of.createMultiLogicOp(OperatorTypes.OR), new IExpression[] {
			ef.createMultiLogicExp(of.createMultiLogicOp(OperatorTypes.AND), new IExpression[] {between, in}),
			like, ef.createSingleLogicExp(of.createNotOp(), isNull)});
		IFilterExpression f = new ConditionAdapter().getFilterExpression(filter);
		// For pear with 7, the between and in conditions both hold, so the first branch passes.
		assertTrue(passes(f, "pear", new Integer(7)));
		// "grapes" matches gr_pe%, with _ taking the single "a" and % the trailing "s", so the row
		// passes even though QTY is null.
		assertTrue(passes(f, "grapes", null));
		assertTrue(passes(f, "plum", new Integer(1))); // NOT (qty is null)
		// For plum with a null QTY, every branch fails: it is not in the list, does not match the
		// pattern, and its QTY is null.
		assertFalse(passes(f, "plum", null));

		IExpression notNull = ef.createSingleConditionExp(of.createSingleConsitionOp(OperatorTypes.IS_NULL),
			ef.createReference("QTY"));
		// IS_NULL on its own passes a row whose QTY is null.
		assertTrue(passes(new ConditionAdapter().getFilterExpression(notNull), "x", null));
	}

	@Test
	public void refusedExpressions() throws Exception {
		IVariableList list = ef.createVariableList("l");
		list.addConstant(number("1"));
		// EQUALS against a variable list is refused with code 5870 when the filter is built,
		// before any row is read.
		IExpression eqList = ef.createBinaryConditionExp(of.createBinaryConditionOp(OperatorTypes.EQUALS),
			ef.createReference("QTY"), list);
		try {
			new ConditionAdapter().getFilterExpression(eqList);
			fail("a list only goes with IN");
		} catch (DSException e) {
			assertEquals(5870, e.getErrorCode());
		}
		// A constant typed INTEGER whose text is not a number is refused with code 5862.
		IExpression badNumber = ef.createBinaryConditionExp(of.createBinaryConditionOp(OperatorTypes.EQUALS),
			ef.createReference("QTY"), number("many"));
		try {
			new ConditionAdapter().getFilterExpression(badNumber);
			fail("not a number");
		} catch (DSException e) {
			assertEquals(5862, e.getErrorCode());
		}
		// A fraction gets the same code, 5862, as a non-number, so an INTEGER constant must hold a
		// whole number.
		IExpression fraction = ef.createBinaryConditionExp(of.createBinaryConditionOp(OperatorTypes.EQUALS),
			ef.createReference("QTY"), number("3.7"));
		try {
			new ConditionAdapter().getFilterExpression(fraction);
			fail("3.7 is no integer");
		} catch (DSException e) {
			assertEquals(5862, e.getErrorCode());
		}
	}
}
