package jet.dataengine.api.expression;

/**
 * An expression that can't be built, read or checked: a numeric error code and the values its
 * message names.
 */
public class ConditionException extends Exception {

	private final int errorCode;
	private final String[] params;

	public ConditionException(int errorCode) {
		this(errorCode, null);
	}

	public ConditionException(int errorCode, String[] params) {
		this(errorCode, params, null);
	}

	public ConditionException(int errorCode, String[] params, Throwable cause) {
		super(message(errorCode, params), cause);
		this.errorCode = errorCode;
		this.params = params;
	}

	private static String message(int errorCode, String[] params) {
		StringBuffer sb = new StringBuffer("DS-").append(errorCode);
		for (int i = 0; params != null && i < params.length; i++) {
			sb.append(i == 0 ? ": " : ", ").append(params[i]);
		}
		return sb.toString();
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String[] getParams() {
		return params;
	}

	/** The texts that tell what is wrong: the parameters of the error, else its message. */
	public String[] getMessages() {
		if (getParams() != null)
			return getParams();
		return getMessage() == null ? null : new String[] {getMessage()};
	}
}
