package jet.rptservice.exception;

import jet.rptservice.api.exception.JRScheduleException;

/**
 * Fields of a data source can't be inserted into a component whose data set is of another source.
 */
public class JRSCanNotInsertDataException extends JRScheduleException {

	private static final long serialVersionUID = 1L;

	public JRSCanNotInsertDataException() {
		super();
	}
}
