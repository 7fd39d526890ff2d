package jet.rptservice.exception;

import jet.rptservice.api.exception.JRScheduleException;

/**
 * A call of the report service with an argument it can't use: an unknown report set id (250001),
 * component (250004) or data set (250009), a bad export type (250013), no export target (250014)
 * or an unknown op code (250020).
 */
public class JRSInvalidParameterException extends JRScheduleException {

	private static final long serialVersionUID = 1L;

	public JRSInvalidParameterException() {
		super();
	}

	public JRSInvalidParameterException(int errorCode) {
		super(errorCode);
	}

	public JRSInvalidParameterException(Throwable cause) {
		super(cause);
	}

	public JRSInvalidParameterException(int errorCode, Object[] params, Throwable cause) {
		super(errorCode, params, cause);
	}
}
