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

	/**
	 * The expression as text under a business logic: its qualified references are names of the
	 * logic's nodes already, so the text is the one getStringValue(boolean) gives.
	 */
	default String getStringValue(jet.universe.businesslogic.JBusinessLogic logic, boolean includeDoubleQuote) throws ConditionException {
		return getStringValue(includeDoubleQuote);
	}

	Object clone() throws CloneNotSupportedException;
}
