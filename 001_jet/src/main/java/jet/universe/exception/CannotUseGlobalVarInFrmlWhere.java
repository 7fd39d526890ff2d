package jet.universe.exception;

/**
 * A formula used in a query's where condition refers to a global variable.
 */
public class CannotUseGlobalVarInFrmlWhere extends Exception {
	public CannotUseGlobalVarInFrmlWhere(String message) {
		super(message);
	}
}
