package jet.dataengine.api.expression;

import com.mirevo.dataservice.relational.ITuple;

import jet.dataengine.api.DSException;

/**
 * A row filter built from an expression by ConditionAdapter: a condition that tells whether a
 * row (tuple) passes, or a value (a column, a constant, a list) that a condition reads from it.
 */
public interface IFilterExpression {

	String toExpString() throws ConditionException;

	/**
	 * The value for the row: Boolean for a condition, the column's value for a reference, the
	 * constant's for a constant, a java.util.List for a list; null for a null value.
	 */
	Object evaluate(ITuple tuple) throws DSException;
}
