package jet.dataengine.api.query;

import jet.universe.JetUUniverse;

/**
 * A raw data query for a data source (query, table or procedure) of the catalog: the catalog and the name of the data source.
 */
public interface JDataSourceQuery extends JRawDataQuery {

	public JetUUniverse getCatalog();

	/** The catalog the data source belongs to (the one the query was made for unless set). */
	public void setCatalog(JetUUniverse catalog) throws jet.dataengine.api.DSException;

	public String getDataSourceName();

	public void setDataSourceName(String dataSourceName);

	/** The query (or table) of the data source whose records are fetched. */
	public String getQueryName();

	public void setQueryName(String queryName);

	public void setWherePortion(String wherePortion);

	/** The record security condition of the user, added like the where portion; null for none. */
	public void setPolicy(String policy);

	public void setOption(QueryOption option);

	public void setParameterValues(ParameterValueList values);

	public void setInputStreamFactory(jet.datasource.InputStreamFactory factory);
}
