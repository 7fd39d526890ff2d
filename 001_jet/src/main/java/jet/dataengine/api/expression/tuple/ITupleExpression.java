package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.IExpression;

/**
 * An expression over one row (tuple).
 */
public interface ITupleExpression extends IExpression {
}
