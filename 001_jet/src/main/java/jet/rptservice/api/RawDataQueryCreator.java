package jet.rptservice.api;

import com.mirevo.api.objectmanager.CatalogKey;

import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataservice.api.JQueryFactory;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * Creates the raw data query of one data set, sorted as asked.
 */
public interface RawDataQueryCreator {

	public JRawDataQuery createRawDataQuery(JQueryFactory factory, CatalogKey catalogKey, ISortExpression sortExpression)
			throws JRScheduleException;
}
