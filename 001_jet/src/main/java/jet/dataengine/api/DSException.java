package jet.dataengine.api;

/**
 * The data services' checked error: a numeric error code, the values the
 * code's message names, and the cause.
 */
public class DSException extends Exception {

	private final int errorCode;
	private final Object[] params;

	public DSException(int errorCode) {
		this(errorCode, null, null);
	}

	public DSException(int errorCode, Object[] params) {
		this(errorCode, params, null);
	}

	public DSException(int errorCode, Throwable cause) {
		this(errorCode, cause == null ? null : new Object[] {cause.getMessage()}, cause);
	}

	public DSException(int errorCode, Object[] params, Throwable cause) {
		super(message(errorCode, params), cause);
		this.errorCode = errorCode;
		this.params = params;
	}

	private static String message(int errorCode, Object[] params) {
		StringBuffer sb = new StringBuffer("DS-").append(errorCode);
		if (params != null) {
			for (int i = 0; i < params.length; i++) {
				sb.append(i == 0 ? ": " : ", ").append(params[i]);
			}
		}
		return sb.toString();
	}

	public int getErrorCode() {
		return errorCode;
	}

	/** The error code, the key of the error's message. */
	public int getPartMessKey() {
		return errorCode;
	}

	public Object[] getParams() {
		return params;
	}
}
