package jet.web.dhtml;

import java.util.Locale;
import java.util.Vector;

import jet.rptservice.api.exception.JRScheduleException;

/**
 * What the viewer's menus and dialogs ask about a report's data: the components that can be
 * filtered or sorted, their columns, the patterns values are shown and typed in, and the drill
 * filters set. A report is named by report set, report and engine keyword; the configuration
 * also names it by session, report set and keyword (the set's current report).
 */
public interface DHTMLDataInfo
{
	String[] getFilterComponents(String id1, String id2, String engineKeyword) throws JRScheduleException;

	String[] getSortComponents(String id1, String id2, String engineKeyword) throws JRScheduleException;

	/** The component that shows the sheet's result object dsid. */
	String getTopNCompName(String dsid, String sessionId, String rptSetId, String rptName);

	/** The columns of a component that a filter can use: {index, column, name shown} each. */
	String[][] getFilterColumns(String sessionId, String rptSetId, String rptName, String engineKeyword,
			String compName, boolean allowCached) throws JRScheduleException;

	String getDisplayPattern(String sessionId, String rptSetId, String rptName, String engineKeyword,
			String compName, String colName, boolean isBLColumn, Locale locale) throws JRScheduleException;

	String getInputPattern(String sessionId, String rptSetId, String rptName, String engineKeyword,
			String compName, String colName, boolean isBLColumn, Locale locale) throws JRScheduleException;

	/** The drill filters set on a component, as DHTMLDrillFilterInfo. */
	Vector getDrillFilter(String rptSetId, String rptName, String engineKeyword, String compName)
			throws JRScheduleException;
}
