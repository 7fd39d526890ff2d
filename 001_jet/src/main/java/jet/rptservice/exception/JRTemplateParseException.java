package jet.rptservice.exception;

import jet.rptservice.api.exception.JRScheduleException;

/**
 * A report template that can't be parsed into its run-time information.
 */
public class JRTemplateParseException extends JRScheduleException {

	private static final long serialVersionUID = 1L;

	public JRTemplateParseException(Throwable cause) {
		super(cause);
	}

	public JRTemplateParseException(int errorCode, Object[] params, Throwable cause) {
		super(errorCode, params, cause);
	}
}
