package jet.dataengine.api.expression.variable;

/**
 * A reference to a parameter by name.
 */
public interface IParameter extends IVariableExpression {

	int getDataType();

	/** Whether the parameter stands for another parameter's value. */
	boolean isRefParameter();
}
