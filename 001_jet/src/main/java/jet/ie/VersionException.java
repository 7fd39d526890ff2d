package jet.ie;

/**
 * A saved result could not be read or written in its format version: the error code and cause.
 */
public class VersionException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int errorCode;

	public VersionException(int errorCode) {
		this(errorCode, null);
	}

	public VersionException(int errorCode, Throwable cause) {
		super("RST-" + errorCode + (cause != null && cause.getMessage() != null ? " (" + cause.getMessage() + ")" : ""), cause);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
