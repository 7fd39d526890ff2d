package jet.rptservice.engine.accessor.group;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.JQuery;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.JQueryFactory;

/**
 * The data service and the query factory that the queries of a group accessor are made with and
 * sent to.
 */
public class QueryManager {

	private final JDataService dataService;
	private final JQueryFactory queryFactory;

	public QueryManager(JDataService dataService, JQueryFactory queryFactory) {
		this.dataService = dataService;
		this.queryFactory = queryFactory;
	}

	public JDataService getDataService() {
		return dataService;
	}

	public JQueryFactory getQueryFactory() {
		return queryFactory;
	}

	/** Sends the query to the data service; afterwards it holds its id. */
	public void sendQuery(JQuery query) throws DSException, JRStopEngineException {
		dataService.sendQuery(query);
	}
}
