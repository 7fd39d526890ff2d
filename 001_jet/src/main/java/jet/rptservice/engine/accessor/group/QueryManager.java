package jet.rptservice.engine.accessor.group;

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
}
