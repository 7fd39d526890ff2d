package jet.reportset;

import jet.universe.JetUUniverse;

/**
 * A data set of a report set: the records one query (or business view) of the catalog gives.
 */
public interface DataSet {

	public String getName();

	public String getDataSourceName();

	public String getQueryName();

	/** The business logic (business view) name, for data sets over one. */
	public String getBlName();

	/** 0: a query of the catalog, 1: a business view. */
	public int getDataResourceType();

	/** 1: query data set, 4: on-demand data set. */
	public int getDatasetType();

	public boolean isHDS();

	public JetUUniverse getCurrentUniverse();

	public Object getResourceByName(String name);

	/** The mapping name the given resource is used under in this data set. */
	public String getRefMappingName(String name);
}
