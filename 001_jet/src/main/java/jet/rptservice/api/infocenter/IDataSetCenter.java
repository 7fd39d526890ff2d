package jet.rptservice.api.infocenter;

import jet.reportset.DataSet;

/**
 * The run-time information of one data set: its template data set, cleared when a design action
 * changes what it holds.
 */
public interface IDataSetCenter {
	DataSet getDataSet();

	void clear();

	/** Whether the raw data query must be built again, and whether the raw data must be fetched again. */
	boolean needInitQuery();

	boolean needRefresh();

	/** The same for the cube query and the cube data. */
	boolean needInitCubeQuery();

	boolean needRefreshCube();

	/** The raw data query and the cube query the data set was last run with. */
	Object getRawDataQuery();

	Object getCubeQuery();
}
