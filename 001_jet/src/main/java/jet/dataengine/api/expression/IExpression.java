package jet.dataengine.api.expression;

/**
 * An expression of the data services: a variable, a tuple (row) condition, a calculation, a set operation or a relation. expressionType() gives its kind as type bits (see ExpressionToolKit).
 */
public interface IExpression extends Cloneable {

	int expressionType();

	String getName() throws ConditionException;

	String toExpString() throws ConditionException;

	/** The expression as text; strings are quoted with " when includeDoubleQuote. */
	String getStringValue(boolean includeDoubleQuote) throws ConditionException;

	Object clone() throws CloneNotSupportedException;
}
