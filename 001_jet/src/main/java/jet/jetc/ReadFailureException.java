package jet.jetc;

/**
 * Thrown when a report set or catalog file cannot be read.
 */
public class ReadFailureException extends JetRptReportIOException {

	public ReadFailureException(String msg) {
		super(msg);
	}

	public ReadFailureException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
