package jet.rptservice.structurengine.engine;

import jet.dataengine.api.query.JRawDataQuery;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * Builds the raw data query of a data set for the structure engine.
 */
public interface RawDataQueryBuilder {

	/** The data set's query, or null when the data set builds none here. */
	public JRawDataQuery buildQuery() throws JRScheduleException;
}
