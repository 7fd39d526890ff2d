/*
 * Declares an unchecked expression with three operands, each itself unchecked and read through its
 * own numbered getter.
 */
package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.ITriple;
import jet.dataengine.api.expression.IUnCheckedExpression;

/**
 * An unchecked expression with three operands.
 */
public interface IUnCheckedTripleExpression extends IUnCheckedExpression, ITriple {

	IUnCheckedExpression getExpression1();

	IUnCheckedExpression getExpression2();

	IUnCheckedExpression getExpression3();
}
