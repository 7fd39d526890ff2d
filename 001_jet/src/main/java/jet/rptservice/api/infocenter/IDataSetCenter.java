package jet.rptservice.api.infocenter;

import jet.reportset.DataSet;

/**
 * The run-time information of one data set: its template data set, cleared when a design action
 * changes what it holds.
 */
public interface IDataSetCenter {
	DataSet getDataSet();

	void clear();
}
