/*
 * Carries an exporter failure as a numeric code, the values its message names and an optional
 * cause; the message text is built once, at construction, from all three.
 */
package jet.export;

/**
 * The exporters' checked error: a numeric error code, the values the code's message names and the
 * cause.
 */
public class ExpException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int errorCode;
	private final Object[] params;

	public ExpException(int errorCode) {
		this(errorCode, null, null);
	}

	public ExpException(int errorCode, Object[] params) {
		this(errorCode, params, null);
	}

	public ExpException(int errorCode, Throwable cause) {
		this(errorCode, null, cause);
	}

	public ExpException(int errorCode, Object[] params, Throwable cause) {
		super(message(errorCode, params, cause), cause);
		this.errorCode = errorCode;
		this.params = params;
	}

	/** Wraps another error; the code is 0. */
	public ExpException(Throwable cause) {
		this(0, null, cause);
	}

	private static String message(int errorCode, Object[] params, Throwable cause) {
		// Code 406005 with params {"a.xls"} and a cause whose message is "denied" gives
		// "EXP-406005: a.xls (denied)".
		StringBuffer sb = new StringBuffer("EXP-").append(errorCode);
		if (params != null) {
			for (int i = 0; i < params.length; i++) {
				sb.append(i == 0 ? ": " : ", ").append(params[i]);
			}
		}
		// A cause with a null message adds nothing to the text.
		if (cause != null && cause.getMessage() != null) {
			sb.append(" (").append(cause.getMessage()).append(')');
		}
		return sb.toString();
	}

	public int getErrorCode() {
		return errorCode;
	}

	public Object[] getParams() {
		return params;
	}
}
