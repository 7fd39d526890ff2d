package jet.export.relayout.table.exp;

import java.util.Hashtable;

import jet.datastream.DSTableObject;
import jet.export.excel.reLayout.ExcelInfo;

/**
 * Lays the tables of a columned Excel export out as grids of cells. The exporter registers each
 * table of a page (after setCurrentInfo names the page and the chart state), then asks for the
 * table's grid where the table is placed; free drops what was kept.
 */
public interface ExcelTable {

	void setCurrentInfo(int pageNumber, int communicatorIndex, Hashtable keyCounts,
			Hashtable chartErrorImages, Hashtable chartInfos);

	void register(DSTableObject table);

	/**
	 * The table's grid: one row per visible table row, one column per visible cell; an entry is
	 * the cell's only object, a Vector of its objects, or null for an empty cell.
	 */
	Object[][] getTableObject(DSTableObject table, ExcelInfo info);

	void free();
}
