package jet.jetc;

/**
 * Thrown when a report set or catalog file cannot be written.
 */
public class WriteFailureException extends Exception {

	public WriteFailureException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
