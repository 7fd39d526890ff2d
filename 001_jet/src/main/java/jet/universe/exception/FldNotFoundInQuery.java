package jet.universe.exception;

/**
 * A field is not one of the query's fields.
 */
public class FldNotFoundInQuery extends Exception {
	public FldNotFoundInQuery(String message) {
		super(message);
	}
}
