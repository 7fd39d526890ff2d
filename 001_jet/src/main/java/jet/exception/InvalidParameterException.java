package jet.exception;

/**
 * A parameter value or a request argument that can't be used.
 */
public class InvalidParameterException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidParameterException(String message) {
		super(message);
	}
}
