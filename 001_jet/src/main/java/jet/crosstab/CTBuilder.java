package jet.crosstab;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in (plain crosstab engine, see README): builds a CTCrossTab from records. Each record gives
 * the values of its columns by name; its row key is the values of the row header columns, its
 * column key those of the column header columns, and its aggregate columns go into that cell.
 */
public class CTBuilder
{
	private CTHdrDef[] rowHdrs;
	private CTHdrDef[] colHdrs;
	private CTAggDef[] aggs;
	private CTCrossTab crossTab;

	public CTBuilder(CTHdrDef[] hdrs, CTAggDef[] aggs)
	{
		List rows = new ArrayList();
		List cols = new ArrayList();
		for (int i = 0; i < hdrs.length; i++)
			(hdrs[i].xHeader ? cols : rows).add(hdrs[i]);
		java.util.Comparator byDepth = new java.util.Comparator() {
			public int compare(Object a, Object b)
			{
				return ((CTHdrDef) a).depth - ((CTHdrDef) b).depth;
			}
		};
		java.util.Collections.sort(rows, byDepth);
		java.util.Collections.sort(cols, byDepth);
		rowHdrs = (CTHdrDef[]) rows.toArray(new CTHdrDef[rows.size()]);
		colHdrs = (CTHdrDef[]) cols.toArray(new CTHdrDef[cols.size()]);
		this.aggs = aggs;
		crossTab = new CTCrossTab(aggs);
	}

	public CTHdrDef[] getRowHdrDefs()
	{
		return rowHdrs;
	}

	public CTHdrDef[] getColHdrDefs()
	{
		return colHdrs;
	}

	/** Adds a record: names[i] is the name of the column whose value is row[i] (case ignored). */
	public void addRecord(String[] names, Object[] row)
	{
		List rowKey = new ArrayList();
		for (int i = 0; i < rowHdrs.length; i++)
			rowKey.add(valueOf(rowHdrs[i].column, names, row));
		List colKey = new ArrayList();
		for (int i = 0; i < colHdrs.length; i++)
			colKey.add(valueOf(colHdrs[i].column, names, row));
		Object[] values = new Object[aggs.length];
		for (int i = 0; i < aggs.length; i++)
			values[i] = valueOf(aggs[i].column, names, row);
		crossTab.add(rowKey, colKey, values);
	}

	/** The crosstab built from the records added so far. */
	public CTCrossTab getCrossTab()
	{
		return crossTab;
	}

	private static Object valueOf(String column, String[] names, Object[] row)
	{
		if (column == null)
			return null;
		String c = column;
		int dot = c.lastIndexOf('.');
		if (dot != -1 && !hasName(c, names))
			c = c.substring(dot + 1);
		for (int i = 0; i < names.length && i < row.length; i++)
		{
			if (c.equalsIgnoreCase(names[i]))
				return row[i];
		}
		return null;
	}

	private static boolean hasName(String c, String[] names)
	{
		for (int i = 0; i < names.length; i++)
			if (c.equalsIgnoreCase(names[i]))
				return true;
		return false;
	}
}
