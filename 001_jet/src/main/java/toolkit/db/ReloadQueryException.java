package toolkit.db;

/**
 * Thrown when a query cannot be rebuilt from a parsed statement.
 */
public class ReloadQueryException extends Exception {

	public ReloadQueryException(String msg) {
		super(msg);
	}
}
