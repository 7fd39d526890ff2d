package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.ISingle;

/**
 * A row expression with one operand.
 */
public interface ISingleTupleExpression extends ITupleExpression, ISingle {
}
