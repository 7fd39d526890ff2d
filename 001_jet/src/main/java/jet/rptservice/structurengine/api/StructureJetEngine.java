package jet.rptservice.structurengine.api;

import java.util.List;
import java.util.Map;

import jet.dataservice.api.adapter.AdapterInfo;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * The structure engine of an open report set, as the web report services use it: it gives the data
 * of a report's components (the data model an adapter info asks for), their value lists, the
 * filters and sorts the user browsed with, and the undo/redo and back/forward state.
 */
public interface StructureJetEngine {
	/** Opens the report set's reports. */
	public void init() throws JRScheduleException;

	/** Closes the report set's queries. */
	public void close();

	/** The data of a component of a report, in the model the adapter info asks for (chart, table, crosstab, map ...). */
	public Object getData(String reportName, String instName, AdapterInfo adapterInfo) throws JRScheduleException;

	/** The values of a component's column: mode 3 before, 4 after its filters. */
	public Object getValueList(String reportName, String instName, int mode, AdapterInfo adapterInfo) throws JRScheduleException;

	/** The values a filter control offers for a column. */
	public Object getFilterControlValueList(String reportName, String instName, String columnName, boolean onlyRuntimeCols,
			AdapterInfo adapterInfo) throws JRScheduleException;

	/** The data infos (DataContainerDataInfo) of a data container of a report. */
	public List getDataContainerDataInfo(String reportName, String dcInstName) throws JRScheduleException;

	/** The values selected in a filter control of a report. */
	public List getFilterCtrlCurrValues(String reportName, String fcInstName);

	/** The filters the user browsed a report with, by data container. */
	public Map getBrowseFilters(String reportName);

	/** The sorts the user browsed a report with, by data container. */
	public Map getBrowseRptSortContainers(String reportName);

	public boolean canUndo();

	public boolean canRedo();

	public boolean canForward(int steps);

	public boolean canBack(int steps);
}
