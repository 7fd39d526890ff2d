package jet.reportLogic.objectInfo;

import java.util.Vector;

/**
 * The row layout of a table at one moment: its rows from top to bottom, so a row's template
 * index can be read while the table is being changed.
 */
public class TableTemplateInfo {

	private Vector rows;

	public TableTemplateInfo(Vector rows) {
		this.rows = rows == null ? new Vector() : new Vector(rows);
	}

	/** The index of the row from the top, or -1. */
	public int getRowIndex(Object row) {
		return rows.indexOf(row);
	}
}
