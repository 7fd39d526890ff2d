package jet.universe.exception;

/**
 * A query (or the data source it is in) is not in the catalog.
 */
public class CannotFindQuery extends Exception {
	public CannotFindQuery(String message) {
		super(message);
	}
}
