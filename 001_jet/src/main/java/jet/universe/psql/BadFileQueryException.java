package jet.universe.psql;

/**
 * Thrown when a query file holds no usable statement.
 */
public class BadFileQueryException extends Exception {

	public BadFileQueryException(String msg) {
		super(msg);
	}
}
