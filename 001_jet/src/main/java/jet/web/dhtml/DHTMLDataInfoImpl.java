/*
 * Answers the viewer's questions about a report's data by calling the design service held by the
 * DHTML service. Component lists come straight from that service, with null turned into an empty
 * array, and sort components are the same list as filter components. Display and input patterns
 * are read from the Format property of the first field in the component's object tree whose
 * ColumnName or BindColumn is the column. Drill filters and value lists are turned into the
 * viewer's own types.
 */
package jet.web.dhtml;

import java.util.List;
import java.util.Locale;
import java.util.Vector;

import jet.connect.DbValue;
import jet.controls.JetProperty;
import jet.report.JetRptObject;
import jet.rptservice.api.DrillFilterInfo;
import jet.rptservice.api.IDrillFilter;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.DbValueFormat;

/**
 * DHTMLDataInfo over the design service of the DHTML service.
 */
public class DHTMLDataInfoImpl implements DHTMLDataInfo
{
	private DHTMLService service;

	public DHTMLDataInfoImpl(DHTMLService service)
	{
		this.service = service;
	}

	/** {report set, report} of a report named by (set, report) or by (session, set). */
	private String[] report(String id1, String id2)
	{
		// When id1 is an open session, id2 is taken as the report set and the set's current report
		// is looked up; otherwise the pair is already (set, report). For example, ("s1", "rs1")
		// with session s1 open gives {"rs1", current report of rs1}, and ("rs1", "r1") with no
		// session "rs1" gives {"rs1", "r1"}.
		if (service.getDHTMLSession(id1) != null)
			return new String[] {id2, service.getCurReportId(id2)};
		return new String[] {id1, id2};
	}

	public String[] getFilterComponents(String id1, String id2, String engineKeyword) throws JRScheduleException
	{
		String[] r = report(id1, id2);
		String[] names = service.ds.getAllDataContainerNames(r[0], r[1], engineKeyword);
		// A null list becomes an empty array, so callers can loop over the result without a null
		// check.
		return names == null ? new String[0] : names;
	}

	public String[] getSortComponents(String id1, String id2, String engineKeyword) throws JRScheduleException
	{
		// Returns the same list, so any component that can be filtered can also be sorted.
		return getFilterComponents(id1, id2, engineKeyword);
	}

	public String getTopNCompName(String dsid, String sessionId, String rptSetId, String rptName)
	{
		DHTMLRptSheet sheet = service.getDHTMLRptSheet(sessionId, rptSetId, rptName);
		// Null when no sheet is open for this session, set and report.
		return sheet == null ? null : DToolkit.getCompName(sheet, dsid);
	}

	public String[][] getFilterColumns(String sessionId, String rptSetId, String rptName, String engineKeyword,
			String compName, boolean allowCached) throws JRScheduleException
	{
		String[] names = service.ds.getMappingNamesInComponentForFilter(rptSetId, rptName, compName, allowCached, engineKeyword);
		// Each entry is {index, column, column}, so the column name is also the name shown. For
		// example, names {"id", "city"} give {{"0","id","id"}, {"1","city","city"}}, and a null
		// list gives an empty array.
		String[][] ret = new String[names == null ? 0 : names.length][];
		for (int i = 0; i < ret.length; i++)
			ret[i] = new String[] {String.valueOf(i), names[i], names[i]};
		return ret;
	}

	/** The Format of the component's field that shows the column, "" when it has none. */
	public String getDisplayPattern(String sessionId, String rptSetId, String rptName, String engineKeyword,
			String compName, String colName, boolean isBLColumn, Locale locale) throws JRScheduleException
	{
		// When no component has this name, findField gets null and the pattern comes out as "".
		JetRptObject comp = RptToolkit.getComponentByName(service.ds.getReport(rptSetId, rptName, engineKeyword), compName);
		JetRptObject field = findField(comp, colName);
		JetProperty p = field == null ? null : field.nameToProperty("Format");
		Object v = p == null ? null : p.getObject();
		// Any Format value is turned into text with toString. No field, no Format property or a
		// null value all give "".
		return v == null ? "" : v.toString();
	}

	/** Values are typed in the pattern they are shown in. */
	public String getInputPattern(String sessionId, String rptSetId, String rptName, String engineKeyword,
			String compName, String colName, boolean isBLColumn, Locale locale) throws JRScheduleException
	{
		return getDisplayPattern(sessionId, rptSetId, rptName, engineKeyword, compName, colName, isBLColumn, locale);
	}

	private static JetRptObject findField(JetRptObject obj, String colName)
	{
		// The search is depth first: the node is checked before its children, and the first match
		// wins.
		if (obj == null || colName == null)
			return null;
		String[] names = {"ColumnName", "BindColumn"};
		for (int i = 0; i < names.length; i++)
		{
			JetProperty p = obj.nameToProperty(names[i]);
			// String.valueOf turns a property's value into text before it is compared with
			// colName.
			if (p != null && colName.equals(String.valueOf(p.getObject())))
				return obj;
		}
		Vector children = obj.getChildren();
		// A null child list counts as a leaf. Children that are not JetRptObject are skipped.
		for (int i = 0; children != null && i < children.size(); i++)
		{
			if (children.get(i) instanceof JetRptObject)
			{
				JetRptObject found = findField((JetRptObject) children.get(i), colName);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	public Vector getDrillFilter(String rptSetId, String rptName, String engineKeyword, String compName)
			throws JRScheduleException
	{
		Vector ret = new Vector();
		DrillFilterInfo info = service.ds.getDrillFilterInfo(rptSetId, rptName, engineKeyword, compName);
		// When there is no drill filter info, the method returns an empty vector.
		IDrillFilter[] filters = info == null ? new IDrillFilter[0] : info.getDrillFilters();
		for (int i = 0; i < filters.length; i++)
			ret.add(new DHTMLDrillFilterInfo(filters[i].getResourceName(), filters[i].getResourceName(),
					filters[i].getValue(), 0));
		return ret;
	}

	/**
	 * Adds {text shown, value} for count values of a component's column from index from on, the
	 * text in the display pattern when there is one. The number of values added, -1 when they
	 * could not be read.
	 */
	public int getComponentDisplayAndRealValues(String sessionId, String rptSetId, String rptName,
			String engineKeyword, String compName, String colName, int from, int count, Vector out,
			String displayPattern, Locale locale, boolean includeNull)
	{
		try
		{
			// Any exception, whether reading or formatting, gives -1. Pairs added to out before
			// the failure stay there.
			List values = service.ds.getCurrentValueListForComp(rptSetId, rptName, compName, colName, from, count,
					includeNull, engineKeyword);
			int n = 0;
			for (int i = 0; values != null && i < values.size(); i++)
			{
				Object v = values.get(i);
				// A DbValue is turned into text by DataTools. Any other object goes through
				// String.valueOf, so a null value becomes "null".
				String real = v instanceof DbValue ? DataTools.parseValueToString((DbValue) v, null) : String.valueOf(v);
				String shown = real;
				// The shown text differs from the real one only for a DbValue with a non-empty
				// pattern and a format that can be built for its SQL type.
				if (v instanceof DbValue && displayPattern != null && displayPattern.length() > 0)
				{
					DbValueFormat df = DataTools.makeDbValueFormat(((DbValue) v).getSqlType(), displayPattern, locale);
					if (df != null)
						shown = df.format(v);
				}
				out.add(new String[] {shown, real});
				n++;
			}
			// n equals the number of values read, and is 0 when the list is null.
			return n;
		}
		catch (Exception e)
		{
			return -1;
		}
	}
}
