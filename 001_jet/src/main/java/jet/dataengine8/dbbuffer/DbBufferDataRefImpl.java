package jet.dataengine8.dbbuffer;

import java.util.Vector;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JDbBufferWriteAbleCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.dbbuffer.RecordConvertor;

/**
 * A buffer whose records reference the records of another buffer (read through refCursor): a
 * record added with the position of its source record keeps only that position, and is read from
 * the source, converted to this buffer's columns, when a cursor fetches it. A record added
 * without a source position (-1), or one a cursor writes to, keeps its own cells. maxRecords caps
 * the records kept (-1: no limit).
 */
public class DbBufferDataRefImpl implements JDbBufferData {

	private final JDbBufferCursor refCursor;
	private final JRecordModel recordModel;
	private final long maxRecords;
	private final RecordConvertor convertor;
	private JRecord sourceRecord;
	private JRecord readRecord;
	// per position: the source position (Integer) or the record's own cells (DbValue[])
	private Vector rows = new Vector();
	private boolean finished;
	private JRecord fakeRecord;

	public DbBufferDataRefImpl(JDbBufferCursor refCursor, JRecordModel recordModel, long maxRecords) {
		this.refCursor = refCursor;
		this.recordModel = recordModel;
		this.maxRecords = maxRecords;
		convertor = new RecordConvertor(refCursor.getRecordModel(), recordModel);
		sourceRecord = refCursor.createRecord();
	}

	/** Adds the record as a reference to its source position, or (-1) as a copy of its cells. */
	public boolean addRecord(JRecord record, int sourcePosition) {
		if (finished || (maxRecords > 0 && rows.size() >= maxRecords))
			return false;
		if (sourcePosition < 0)
			rows.addElement(copyCells(record));
		else
			rows.addElement(Integer.valueOf(sourcePosition));
		return true;
	}

	/** Adds a copy of the record's cells. */
	public boolean addRecord(JRecord record) {
		return addRecord(record, -1);
	}

	private DbValue[] copyCells(JRecord record) {
		DbValue[] cells = new DbValue[recordModel.getColumnCount()];
		for (int i = 0; i < cells.length; i++)
			cells[i] = (DbValue) record.getCell(i).clone();
		return cells;
	}

	public void finish() {
		finished = true;
	}

	public int size() {
		return rows.size();
	}

	/** The cells of the record at the position, read from the source when it is a reference. */
	private synchronized DbValue[] row(int position) throws DSException {
		if (position < 1 || position > rows.size())
			throw new DSException(2921, new Object[] {String.valueOf(position)});
		Object row = rows.elementAt(position - 1);
		if (row instanceof DbValue[])
			return (DbValue[]) row;
		sourceRecord.setPosition(((Integer) row).intValue());
		sourceRecord.refresh();
		if (readRecord == null)
			readRecord = new DbBufferDataImpl(recordModel, 1, 0).createCursor().createRecord();
		convertor.convert(sourceRecord, readRecord);
		DbValue[] cells = new DbValue[recordModel.getColumnCount()];
		for (int i = 0; i < cells.length; i++)
			cells[i] = readRecord.getCell(i);
		return cells;
	}

	public JDbBufferCursor createCursor() {
		return new Cursor();
	}

	public JDbBufferWriteAbleCursor createWriteAbleCursor() {
		return new Cursor();
	}

	private class Cursor extends BufferCursor implements JDbBufferWriteAbleCursor {
		Cursor() {
			super(recordModel);
		}

		public int size() {
			return rows.size();
		}

		void read(int position, DbValue[] cells) throws DSException {
			synchronized (DbBufferDataRefImpl.this) {
				DbValue[] row = row(position);
				for (int i = 0; i < cells.length && i < row.length; i++)
					cells[i].setValue(row[i]);
			}
		}

		void write(int position, int index, DbValue cell) throws DSException {
			synchronized (DbBufferDataRefImpl.this) {
				DbValue[] row = row(position);
				if (!(rows.elementAt(position - 1) instanceof DbValue[])) {
					DbValue[] own = new DbValue[row.length];
					for (int i = 0; i < own.length; i++)
						own[i] = (DbValue) row[i].clone();
					rows.setElementAt(own, position - 1);
					row = own;
				}
				row[index] = (DbValue) cell.clone();
			}
		}

		public int getType() {
			return REF_BUFFER;
		}

		public int addRecord(JRecord record) throws DSException {
			return addRecord(record, -1);
		}

		public int addRecord(JRecord record, int refPosition) throws DSException {
			if (!DbBufferDataRefImpl.this.addRecord(record, refPosition))
				throw new DSException(2922, new Object[] {String.valueOf(rows.size() + 1)});
			return rows.size();
		}

		public void finish() {
			DbBufferDataRefImpl.this.finish();
		}
	}

	/**
	 * Makes the record that stands for the records of an empty result: empty cells, the constant
	 * values of the source, at the position after the last record.
	 */
	public void setFakeRecord(DbBufferDataAdapterRelation source) {
		fakeRecord = DbBufferDataImpl.fakeRecord(createCursor(), source, rows.size() + 1);
	}

	public JRecord getFakeRecord() {
		return fakeRecord;
	}

	public JRecordModel getRecordModel() {
		return recordModel;
	}

	public void close() throws DSException {
		rows = new Vector();
	}
}
