package jet.datastream;

import java.util.Date;

/**
 * A stream of a communicator (the main report's or a sub report's) as the page formulas read it:
 * the date and time it was printed (made).
 */
public interface DSSubStream extends DSDataStreamable {

	Date getPrintDate();
}
