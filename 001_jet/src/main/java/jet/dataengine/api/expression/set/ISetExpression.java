package jet.dataengine.api.expression.set;

import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.ISingle;

/**
 * An operation on a set of rows (sort, top-N) over its operand.
 */
public interface ISetExpression extends IExpression, ISingle {
}
