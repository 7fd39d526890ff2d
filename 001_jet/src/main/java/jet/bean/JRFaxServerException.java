package jet.bean;

/**
 * Thrown when a report's result can't be sent to the fax server.
 */
public class JRFaxServerException extends Exception {

	private static final long serialVersionUID = 1L;

	public JRFaxServerException(String message) {
		super(message);
	}
}
