package jet.rptservice.api.exception;

/**
 * A design action that the template's state does not allow, such as removing the last column of
 * a table or a resource still used by a browse filter.
 */
public class JRInvalidActionException extends JRScheduleException {

	private static final long serialVersionUID = 1L;

	public JRInvalidActionException(int errorCode, Throwable cause) {
		super(errorCode, cause);
	}

	public JRInvalidActionException(int errorCode, Object[] params, Throwable cause) {
		super(errorCode, params, cause);
	}
}
