package jet.dataengine.api.expression;

/**
 * An expression kept as written, its names and operators not yet checked against a data source (for SQL text).
 */
public interface IUnCheckedExpression extends IExpression {

	/** The operator as written; null for a variable. */
	IOperator getOperator();
}
