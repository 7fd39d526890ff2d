package jet.rptservice.api;

import com.mirevo.api.objectmanager.CatalogKey;

import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.query.JCubeQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataservice.api.JQueryFactory;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * Builds the queries of a report set's data sets.
 */
public interface IQueryBuilder {

	/**
	 * The raw data query of a data set; null when the data set has nothing to fetch.
	 * @param needStatistic whether the records are split into data blocks
	 */
	public JRawDataQuery buildRawQuery(JQueryFactory factory, CatalogKey catalogKey, String dataSetName,
			ISortExpression sort, boolean needStatistic) throws JRScheduleException;

	/** The cube query of a data set; null when it has no cube. */
	public JCubeQuery buildCubeQuery(JQueryFactory factory, String dataSetName) throws JRScheduleException;
}
