/*
 * Builds the ExcelTable the columned Excel export uses. getInstance returns a GridTable bound to
 * the export's cache. The GridTable records each registered table under the page that
 * setCurrentInfo last set. When asked, it walks the table's visible rows through VisibleRowTable
 * and packs each row's cells, in order, into a rectangular array.
 */
package jet.export.relayout.table.exp;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.JRObjectResult;
import jet.export.excel.ExcelCache;
import jet.export.excel.reLayout.ExcelInfo;
import jet.export.excel.ExcelFormular;
import jet.export.relayout.table.LogicObj;
import jet.export.relayout.table.LogicRow;
import jet.export.relayout.table.TableCellWrap;
import jet.export.relayout.table.VisibleRowTable;
import jet.report.xls.GlobalWorksheet;

/**
 * Stand-in for the table relayout engine of the Excel export: it makes the ExcelTable that lays a
 * table out as a plain grid, one grid row per visible table row and one column per visible cell
 * (no spans are merged), with the cell's exported objects in each entry.
 */
public class ExportLayoutFactory {

	/**
	 * Each call makes a new GridTable with an empty registry of its own.
	 */
	public static ExcelTable getInstance(ExcelFormular formular, GlobalWorksheet globalSheet,
			boolean exportShape, String encoding, ExcelCache cache) {
		return new GridTable(cache);
	}

	static class GridTable implements ExcelTable {

		private final ExcelCache cache;
		/**
		 * Maps each registered table to the page number that was current when it was registered;
		 * free empties it.
		 */
		private Hashtable tables = new Hashtable();
		private int pageNumber;

		GridTable(ExcelCache cache) {
			this.cache = cache;
		}

		public void setCurrentInfo(int pageNumber, int communicatorIndex, Hashtable keyCounts,
				Hashtable chartErrorImages, Hashtable chartInfos) {
			this.pageNumber = pageNumber;
		}

		public void register(DSTableObject table) {
			tables.put(table, new Integer(pageNumber));
		}

		/**
		 * Children of the visible-row view that are not rows are skipped, and width ends as the
		 * longest row's cell count. For example, rows of 3 and 5 cells give a 2 by 5 grid whose
		 * row 0 holds null at columns 3 and 4. A table with no rows gives null rather than an
		 * empty array.
		 */
		public Object[][] getTableObject(DSTableObject table, ExcelInfo info) {
			Vector rows = new Vector();
			int width = 0;
			VisibleRowTable vtable = VisibleRowTable.getInstance(table, cache, (byte) 1);
			while (vtable.hasMoreChild()) {
				LogicObj child = vtable.nextChild();
				if (child.getType() != LogicObj.ROW) {
					continue;
				}
				LogicRow row = (LogicRow) child;
				Vector cells = new Vector();
				while (row.hasMoreChild()) {
					TableCellWrap wrap = row.nextChild();
					cells.addElement(cellObject(wrap.getDSCell()));
				}
				width = Math.max(width, cells.size());
				rows.addElement(cells);
			}
			if (rows.isEmpty()) {
				return null;
			}
			// A new array starts filled with null, so the tail of a row shorter than width stays
			// null.
			Object[][] grid = new Object[rows.size()][width];
			for (int r = 0; r < grid.length; r++) {
				Vector cells = (Vector) rows.elementAt(r);
				for (int c = 0; c < cells.size(); c++) {
					grid[r][c] = cells.elementAt(c);
				}
			}
			return grid;
		}

		/**
		 * Keeps the children the cache marks for export, or every child when there is no cache; a
		 * null child list counts as empty. No kept child gives null, one gives that object, and
		 * several give the Vector.
		 */
		private Object cellObject(DSTableCell cell) {
			List children = cell.getChildren();
			Vector objects = new Vector();
			for (int i = 0; children != null && i < children.size(); i++) {
				JRObjectResult o = (JRObjectResult) children.get(i);
				if (cache == null || cache.isExport(o)) {
					objects.addElement(o);
				}
			}
			if (objects.isEmpty()) {
				return null;
			}
			return objects.size() == 1 ? objects.elementAt(0) : objects;
		}

		public void free() {
			tables.clear();
		}
	}
}
