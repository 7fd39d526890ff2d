package jet.exception;

import java.text.MessageFormat;

import jet.JResource;

/**
 * An error a user caused (bad input, a name that is used...), by its error code; its message is
 * the code's text (jet/JResource.properties) with the given values.
 */
public class UserException extends Exception {

	private int errorCode;
	private Object[] params;

	public UserException(int errorCode) {
		this(errorCode, null, null);
	}

	public UserException(int errorCode, Object[] params, Throwable cause) {
		super(message(errorCode, params), cause);
		this.errorCode = errorCode;
		this.params = params;
	}

	private static String message(int code, Object[] params) {
		String key = String.valueOf(code);
		String pattern = JResource.getMessage(key);
		if (pattern.equals(key) && params != null) {
			StringBuffer sb = new StringBuffer(key);
			for (int i = 0; i < params.length; i++)
				sb.append(i == 0 ? ": " : ", ").append(params[i]);
			return sb.toString();
		}
		return params == null ? pattern : MessageFormat.format(pattern, params);
	}

	/** The error code (the key of the message text). */
	public int getErrorKey() {
		return errorCode;
	}
}
