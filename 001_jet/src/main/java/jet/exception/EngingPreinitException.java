package jet.exception;

/**
 * Thrown when a report engine cannot be prepared (pre-initialised) for a run.
 */
public class EngingPreinitException extends Exception {

	public EngingPreinitException(String msg) {
		super(msg);
	}

	public EngingPreinitException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
