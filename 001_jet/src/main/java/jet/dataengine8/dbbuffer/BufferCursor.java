package jet.dataengine8.dbbuffer;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;

/**
 * A cursor over the records of a buffer, at positions 1 to size; it starts before the first (0).
 * The buffer reads and writes the cells of a position.
 */
abstract class BufferCursor implements JDbBufferCursor {

	private final JRecordModel recordModel;
	private int position = 0;

	BufferCursor(JRecordModel recordModel) {
		this.recordModel = recordModel;
	}

	/** The number of records of the buffer. */
	public abstract int size() throws DSException;

	/** Reads the cells of the record at the position. */
	abstract void read(int position, DbValue[] cells) throws DSException;

	/** Writes one cell to the record at the position. */
	abstract void write(int position, int index, DbValue cell) throws DSException;

	public void setPosition(int position) throws DSException {
		this.position = position;
	}

	public void beforeFirst() throws DSException {
		position = 0;
	}

	public int getPosition() {
		return position;
	}

	public boolean next() throws DSException {
		if (position >= size()) {
			position = size() + 1;
			return false;
		}
		position++;
		return true;
	}

	public void fetch(JRecord record) throws DSException {
		DbValue[] cells = new DbValue[record.columnCount()];
		for (int i = 0; i < cells.length; i++)
			cells[i] = record.getCell(i);
		read(record.getPosition(), cells);
	}

	public void store(JRecord record, int index) throws DSException {
		write(record.getPosition(), index, record.getCell(index));
	}

	public JRecord createRecord() {
		DbValue[] cells = new DbValue[recordModel.getColumnCount()];
		for (int i = 0; i < cells.length; i++)
			cells[i] = DbValue.makeDbValue(recordModel.getColDesc(i));
		return new JRecord(recordModel, cells, this);
	}

	public JRecordModel getRecordModel() {
		return recordModel;
	}

	public int isNoRecord() throws DSException {
		return size() == 0 ? NO_RECORD : HAS_RECORD;
	}

	public int getCurrentEnd() {
		try {
			return size();
		} catch (DSException e) {
			return 0;
		}
	}

	public void close() throws DSException {
	}
}
