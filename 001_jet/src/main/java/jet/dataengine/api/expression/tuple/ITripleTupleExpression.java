package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.ITriple;

/**
 * A row condition with three operands (BETWEEN, NOT BETWEEN).
 */
public interface ITripleTupleExpression extends IBooleanExpression, ITriple {
}
