package jet.dataengine.api.query;

import jet.universe.JetUUniverse;

/**
 * A raw data query for the fields a report asks for from a data source of the catalog: the catalog and the name of the data source.
 */
public interface JDemandQuery extends JRawDataQuery {

	public JetUUniverse getCatalog();

	public String getDataSourceName();

	public void setDataSourceName(String dataSourceName);

	/** The query (data object level) of the data source the fields come from. */
	public void setQueryName(String queryName);

	public void setOption(QueryOption option);

	/** Where the records come from, when not from the catalog's own connection. */
	public void setDataDescription(DataDescription description);

	/** The join paths of the catalog the fields are joined along. */
	public void setJoinList(String[] joins);
}
