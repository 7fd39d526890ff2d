package jet.dataengine.api.dbbuffer;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.dataengine.api.DSException;

/**
 * One record of a buffer: a cell per column of its record model, the position it stands at in
 * the buffer, and the index of the record it was read from. refresh reads the cells at the
 * position again through the cursor the record depends on; update writes a cell back.
 */
public class JRecord extends Record {
	private JRecordModel recordModel;
	private DbValue[] cells;
	private JDbBufferCursor dependCursor;
	private int position = -1;
	private int recordIndex = -1;

	public JRecord(JRecordModel recordModel, DbValue[] cells, JDbBufferCursor dependCursor) {
		this.recordModel = recordModel;
		this.cells = cells;
		this.dependCursor = dependCursor;
	}

	public JRecordModel getRecordModel() {
		return recordModel;
	}

	public JDbBufferCursor getDependCursor() {
		return dependCursor;
	}

	public int columnCount() {
		return cells.length;
	}

	public DbValue getCell(int index) {
		return cells[index];
	}

	/**
	 * The cell of the named column; null if the record has no such column.
	 */
	public DbValue getCell(String colName) {
		int index = indexOfCell(colName);
		return index < 0 ? null : cells[index];
	}

	public int indexOfCell(String colName) {
		return recordModel.indexOfCell(colName);
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getRecordIndex() {
		return recordIndex;
	}

	/** Points the record at the record of that index: it becomes the position too (unless negative). */
	public void setRecordIndex(int recordIndex) {
		this.recordIndex = recordIndex;
		if (recordIndex >= 0)
			position = recordIndex;
	}

	/**
	 * Reads the cells at the record's position again.
	 */
	public void refresh() throws DSException {
		if (dependCursor != null)
			dependCursor.fetch(this);
	}

	/**
	 * Reads the cells again: at the record's position, or (byPosition false) at the index of the
	 * record it was read from, which becomes its position (the position when it has no index).
	 */
	public void refresh(boolean byPosition) throws DSException {
		if (!byPosition && recordIndex >= 0)
			position = recordIndex;
		refresh();
	}

	/**
	 * Writes the cell back to the buffer at the record's position.
	 */
	public void update(int index) throws DSException {
		if (dependCursor != null)
			dependCursor.store(this, index);
	}

	public void update(String colName) throws DSException {
		int index = indexOfCell(colName);
		if (index >= 0)
			update(index);
	}

	public void update(DbColDesc colDesc) {
		try {
			update(colDesc.getColName());
		} catch (DSException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	public String toString() {
		StringBuffer sb = new StringBuffer("JRecord[").append(position).append(':');
		for (int i = 0; i < cells.length; i++)
			sb.append(i == 0 ? "" : ", ").append(cells[i]);
		return sb.append(']').toString();
	}
}
