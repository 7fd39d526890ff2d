package jet.dataengine.api.expression;

/**
 * The operator of an expression; operatorType() gives its code as type bits (see OperatorToolKit).
 */
public interface IOperator {

	int operatorType();

	String getOperationString();
}
