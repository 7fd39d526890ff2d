/*
 * Builds conditions with the expression and operator factories and runs them through
 * ExpressionToolKit. The tests join conditions with AND and NOT, list the column references and
 * parameter names a condition depends on, and replace parameters with constants taken from
 * ParamDesc values. The factories are fetched before each test, and the equals helper makes a
 * REFERENCE = VALUE condition. The last test checks the error codes raised for operands that are
 * not conditions.
 */
package jet.dataengine.api.expression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Locale;

import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.formula.ParamDesc;

import org.junit.Before;
import org.junit.Test;

/**
 * Conditions joined and negated, the names they depend on, and parameters turned into the
 * constants of their values.
 */
public class ExpressionToolKitTest {

	private IExpressionFactory ef;
	private IOperatorFactory of;

	@Before
	public void factories() throws Exception {
		ef = ExpressionFactoryCreator.getIExpressionFactory();
		of = ExpressionFactoryCreator.getIOperatorFactory();
	}

	private IExpression equals(IExpression left, IExpression right) throws Exception {
		return ef.createBinaryConditionExp(of.createBinaryConditionOp(OperatorTypes.EQUALS), left, right);
	}

	@Test
	public void joinsConditionsAndSubstitutesParameters() throws Exception {
		IExpression region = equals(ef.createReference("REGION"), ef.createParameter("pRegion", false));
		IExpression year = equals(ef.createReference("YEAR"), ef.createConstant("2020"));
		IMultiLogicExpression and = ExpressionToolKit.buildAndExpression(region, year);
		assertEquals(2, and.getExpressions().length);
		// Reference names come back in the order the conditions were joined.
		assertEquals(Arrays.asList("REGION", "YEAR"), Arrays.asList(ExpressionToolKit.getDependentRefNames(and)));
		assertEquals(Arrays.asList("pRegion"), Arrays.asList(ExpressionToolKit.getDependentParNames(and)));

		// The ParamDesc is named PREGION while the expression says pRegion, so the binding matches
		// names regardless of case; the null from getDependentParNames then shows that no
		// parameter is left.
		ParamDesc p = new ParamDesc("PREGION", "String", null, null, null, null, 0, -1, null, false);
		p.setValue("East", Locale.US);
		IExpression bound = ExpressionToolKit.changeParam2Constant(and, new ParamDesc[] {p});
		assertEquals(null, ExpressionToolKit.getDependentParNames(bound));
		// The bound result keeps the AND shape, so its first operand is still the REGION equality,
		// now with a constant on the right.
		IExpression first = ((IMultiLogicExpression) bound).getExpressions()[0];
		IConstant value = (IConstant) ((IBinary) first).getExpression2();
		assertEquals("East", value.getValue());
		// the given expression keeps its parameter
		assertEquals(Arrays.asList("pRegion"), Arrays.asList(ExpressionToolKit.getDependentParNames(and)));

		// a multiple value parameter spreads over a list, and the parameter after it is bound too
		IVariableList list = ef.createVariableList("");
		list.addParameter(ef.createParameter("pRegions", false));
		list.addParameter(ef.createParameter("pRegion", false));
		ParamDesc many = new ParamDesc("PREGIONS", "String", null, null, null, null, 0, -1, null, true);
		many.setValue(new String[] {"West", "North"}, Locale.US);
		IExpression in = ef.createBinaryConditionExp(of.createBinaryConditionOp(OperatorTypes.IN), ef.createReference("REGION"), list);
		bound = ExpressionToolKit.changeParam2Constant(in, new ParamDesc[] {many, p});
		assertEquals(null, ExpressionToolKit.getDependentParNames(bound));
		// Three items: the multiple value parameter spread into West and North, plus the single
		// pRegion bound to East.
		assertEquals(3, ((IVariableList) ((IBinary) bound).getExpression2()).size());
	}

	@Test
	public void allSelectedListBelowTheRootBecomesTrue() throws Exception {
		IVariableList list = ef.createVariableList("");
		list.addParameter(ef.createParameter("pRegions", false));
		IExpression in = ef.createBinaryConditionExp(of.createBinaryConditionOp(OperatorTypes.IN), ef.createReference("REGION"), list);
		ParamDesc all = new ParamDesc("PREGIONS", "String", null, null, null, null, 0, -1, null, true);
		// With all values allowed and selected, the IN condition no longer restricts anything and
		// becomes the boolean true constant under the NOT, which stays a single expression.
		all.setAllowAll(true);
		all.setAllSelected(true);
		IExpression bound = ExpressionToolKit.changeParam2Constant(ExpressionToolKit.buildNotExpression(in), new ParamDesc[] {all});
		assertEquals(ef.getBooleanTrue(), ((ISingle) bound).getExpression());
	}

	@Test
	public void refusesOperandsThatAreNoConditions() throws Exception {
		IConstant nothing = ef.createConstant("x");
		// setNull turns the constant into a null value, which both builders refuse as an operand.
		nothing.setNull(true);
		try {
			ExpressionToolKit.buildNotExpression(nothing);
			fail("a null constant is no condition");
		} catch (ConditionException e) {
			assertEquals(8219, e.getErrorCode());
		}
		try {
			ExpressionToolKit.buildAndExpression(equals(ef.createReference("A"), ef.createConstant("1")), nothing);
			fail("a null constant is no condition");
		} catch (ConditionException e) {
			assertEquals(8216, e.getErrorCode());
		}
		IExpression not = ExpressionToolKit.buildNotExpression(equals(ef.createReference("A"), ef.createConstant("1")));
		// A NOT over a real condition succeeds, and its type counts as a single expression.
		assertTrue(ExpressionToolKit.isSingleExp(not.expressionType()));
	}
}
