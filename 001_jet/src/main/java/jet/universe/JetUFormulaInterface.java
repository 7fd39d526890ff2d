package jet.universe;

/**
 * A catalog resource computed from an expression over other resources: a formula or a formula
 * field of a query.
 */
public interface JetUFormulaInterface {

	public String getExpression();
}
