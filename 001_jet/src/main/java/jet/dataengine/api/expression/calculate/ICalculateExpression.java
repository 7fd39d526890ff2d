package jet.dataengine.api.expression.calculate;

import jet.dataengine.api.expression.IExpression;

/**
 * A calculation over a row's values.
 */
public interface ICalculateExpression extends IExpression {
}
