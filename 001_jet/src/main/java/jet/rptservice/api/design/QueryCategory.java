package jet.rptservice.api.design;

import jet.universe.JetUUniverse;

/**
 * A query of a catalog's data source, named for the designer's category lists.
 */
public class QueryCategory {
	private JetUUniverse universe;
	private String dataSourceName;
	private String queryName;

	public QueryCategory(JetUUniverse universe, String dataSourceName, String queryName) {
		this.universe = universe;
		this.dataSourceName = dataSourceName;
		this.queryName = queryName;
	}

	@Override
	public String toString() {
		return "QueryCategory[" + dataSourceName + "." + queryName + "]";
	}
}
