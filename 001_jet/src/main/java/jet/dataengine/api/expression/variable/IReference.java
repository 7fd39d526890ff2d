package jet.dataengine.api.expression.variable;

/**
 * A reference to a column by name.
 */
public interface IReference extends IVariableExpression {

	/** Whether the name is qualified by its table or business view. */
	boolean isQualifyName();
}
