package jet.dataengine.api.query;

import jet.universe.JetUUniverse;

/**
 * A raw data query for the fields a report asks for from a data source of the catalog: the catalog and the name of the data source.
 */
public interface JDemandQuery extends JRawDataQuery {

	public JetUUniverse getCatalog();

	public String getDataSourceName();
}
