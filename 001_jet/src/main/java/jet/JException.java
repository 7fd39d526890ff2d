package jet;

/**
 * The product's checked exception: a failure of a service, a loader or the engine, with its message
 * and the exception that caused it.
 */
public class JException extends Exception {

	private static final long serialVersionUID = 1L;

	public JException() {
		super();
	}

	public JException(String message) {
		super(message);
	}

	public JException(Throwable cause) {
		super(cause);
	}

	public JException(String message, Throwable cause) {
		super(message, cause);
	}
}
