package jet.rptservice.exception;

import jet.rptservice.api.exception.JRScheduleException;

/**
 * The report a subreport names can't be found.
 */
public class JRSubReportMissedException extends JRScheduleException {

	private static final long serialVersionUID = 1L;

	public JRSubReportMissedException(int errorCode, Object[] params, Throwable cause) {
		super(errorCode, params, cause);
	}
}
