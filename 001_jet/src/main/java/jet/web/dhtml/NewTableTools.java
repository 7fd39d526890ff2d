package jet.web.dhtml;

import java.util.Vector;

import jet.report.JetRptObject;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetailColumn;
import jet.report.table.JetRptTableGroupColumn;

/**
 * Helpers over the tables (JetRptNewTable) of a report for the viewer's table menus: the cell,
 * column and table around an object, and the kind of a column: "DC" a detail column, "GC" a
 * group column, "CC" another column.
 */
public class NewTableTools
{
	/** The table cell an object is in, looking at most depth levels up (the object itself first). */
	public static JetRptTableCell getTableCellByChild(JetRptObject obj, int depth)
	{
		Object o = obj;
		for (int i = 0; o instanceof JetRptObject && i <= depth; i++) {
			if (o instanceof JetRptTableCell)
				return (JetRptTableCell) o;
			o = ((JetRptObject) o).getParent();
		}
		return null;
	}

	/** The table an object is in (the object itself for a table), or null. */
	public static JetRptNewTable getTableByChild(JetRptObject obj)
	{
		for (Object o = obj; o instanceof JetRptObject; o = ((JetRptObject) o).getParent())
			if (o instanceof JetRptNewTable)
				return (JetRptNewTable) o;
		return null;
	}

	/** The column of the table that the cell holding the object lies in, or null. */
	public static JetRptTableColumn getColumnByChild(JetRptObject obj)
	{
		JetRptTableCell cell = obj instanceof JetRptTableCell ? (JetRptTableCell) obj : getTableCellByChild(obj, 3);
		JetRptNewTable table = getTableByChild(cell);
		if (cell == null || table == null)
			return null;
		Vector columns = table.getColumns();
		int x = cell.getXIndex();
		return x >= 0 && x < columns.size() ? (JetRptTableColumn) columns.elementAt(x) : null;
	}

	/** The column selected through an object of the table (see getColumnByChild). */
	public static JetRptTableColumn getSelectColumn(JetRptObject obj)
	{
		return getColumnByChild(obj);
	}

	/** The kind of the column an object lies in: "DC", "GC" or "CC"; null outside a table column. */
	public static String getSelectColumnType(JetRptObject obj)
	{
		JetRptTableColumn column = getColumnByChild(obj);
		if (column == null)
			return null;
		if (column instanceof JetRptTableDetailColumn)
			return "DC";
		if (column instanceof JetRptTableGroupColumn)
			return "GC";
		return "CC";
	}

	/** Whether the column an object lies in can be converted (a detail column to a group column or back). */
	public static boolean isCanConvert(String sessionId, String rptSetId, String sheet, String toolbarName,
			boolean isDesignerViewMode, JetRptObject obj)
	{
		String type = getSelectColumnType(obj);
		return "DC".equals(type) || "GC".equals(type);
	}

	/** Whether the records can be aggregated on the column an object lies in: a detail column bound to data. */
	public static boolean isCanAggregateOn(JetRptObject obj)
	{
		JetRptTableColumn column = getColumnByChild(obj);
		String bind = column == null ? null : column.getBindDataName();
		return column instanceof JetRptTableDetailColumn && bind != null && bind.trim().length() > 0;
	}

	/** The kind of the column an object lies in as one letter: 'D' detail, 'G' group, 'C' other. */
	public static char getDCColumnType(String rptSetId, String sheet, String toolbarName, JetRptObject obj)
	{
		String type = getSelectColumnType(obj);
		return type == null ? 'C' : type.charAt(0);
	}
}
