package jet.dataengine.api.query;

import jet.universe.JetUUniverse;

/**
 * A raw data query for a data source (query, table or procedure) of the catalog: the catalog and the name of the data source.
 */
public interface JDataSourceQuery extends JRawDataQuery {

	public JetUUniverse getCatalog();

	public String getDataSourceName();
}
