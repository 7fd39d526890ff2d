package jet.jetc;

/**
 * Thrown when a report file can't be read or written; ReadFailureException is one kind of it.
 */
public class JetRptReportIOException extends Exception {
    public JetRptReportIOException(String msg) {
        super(msg);
    }

    public JetRptReportIOException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
