package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.IMulti;

/**
 * A row condition joining any number of conditions.
 */
public interface IMultiBooleanExpression extends IBooleanExpression, IMulti {
}
