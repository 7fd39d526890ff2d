package jet.exception;

/**
 * An error of the report engine's bean API, e.g. a report name the report set doesn't hold.
 */
public class JREngineErrorException extends Exception {

	public JREngineErrorException() {
	}

	public JREngineErrorException(String msg) {
		super(msg);
	}
}
