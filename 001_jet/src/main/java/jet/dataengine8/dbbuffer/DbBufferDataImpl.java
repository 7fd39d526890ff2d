package jet.dataengine8.dbbuffer;

import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.Record;
import com.mirevo.dataservice.relational.swap.RelationPool;

import java.util.Vector;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JDbBufferWriteAbleCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;

/**
 * A buffer that holds its records itself (in memory): records are added as copies of a record's
 * cells, then the buffer is finished and read by cursors. maxRecords caps the records kept and
 * maxMemory the bytes the buffer may hold before it would swap (0: no limit; this buffer keeps
 * everything in memory, so only maxRecords applies).
 */
public class DbBufferDataImpl implements JDbBufferData {

	private final JRecordModel recordModel;
	private final long maxRecords;
	private final long maxMemory;
	private Vector rows = new Vector();
	private boolean finished;

	public DbBufferDataImpl(JRecordModel recordModel, long maxRecords, long maxMemory) {
		this.recordModel = recordModel;
		this.maxRecords = maxRecords;
		this.maxMemory = maxMemory;
	}

	/** Adds a copy of the record's cells; false when the buffer is finished or full. */
	public boolean addRecord(JRecord record) {
		if (finished || (maxRecords > 0 && rows.size() >= maxRecords))
			return false;
		DbValue[] cells = new DbValue[recordModel.getColumnCount()];
		for (int i = 0; i < cells.length; i++)
			cells[i] = (DbValue) record.getCell(i).clone();
		rows.addElement(cells);
		return true;
	}

	/** Ends the adding of records. */
	public void finish() {
		finished = true;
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
			DbValue[] row = row(position);
			for (int i = 0; i < cells.length && i < row.length; i++)
				cells[i].setValue(row[i]);
		}

		void write(int position, int index, DbValue cell) throws DSException {
			row(position)[index] = (DbValue) cell.clone();
		}

		public int getType() {
			return COPY_BUFFER;
		}

		public int addRecord(JRecord record) throws DSException {
			if (!DbBufferDataImpl.this.addRecord(record))
				throw new DSException(2922, new Object[] {String.valueOf(rows.size() + 1)});
			return rows.size();
		}

		public int addRecord(JRecord record, int refPosition) throws DSException {
			return addRecord(record);
		}

		public void finish() {
			DbBufferDataImpl.this.finish();
		}
	}

	private DbValue[] row(int position) throws DSException {
		if (position < 1 || position > rows.size())
			throw new DSException(2921, new Object[] {String.valueOf(position)});
		return (DbValue[]) rows.elementAt(position - 1);
	}

	/** The records as a relation (a pool holding their values). */
	public IRelationData getRd() throws DSException {
		RelationPool pool = new RelationPool("", TupleAdapterRecord.metaData(recordModel.getColDescs()));
		for (int r = 0; r < rows.size(); r++) {
			DbValue[] row = (DbValue[]) rows.elementAt(r);
			Record record = pool.createRecord();
			for (int i = 0; i < row.length; i++)
				record.setValue(i + 1, row[i].isNull() ? null : row[i].getObject());
			pool.appendRecord(record);
		}
		pool.appendFinished();
		return pool;
	}

	public JRecordModel getRecordModel() {
		return recordModel;
	}

	public void close() {
		rows = new Vector();
	}

	private JRecord fakeRecord;

	/**
	 * Makes the record that stands for the records of an empty result: empty cells, the constant
	 * values of the source, at the position after the last record.
	 */
	public void setFakeRecord(DbBufferDataAdapterRelation source) {
		fakeRecord = fakeRecord(createCursor(), source, rows.size() + 1);
	}

	public JRecord getFakeRecord() {
		return fakeRecord;
	}

	static JRecord fakeRecord(JDbBufferCursor cursor, DbBufferDataAdapterRelation source, int position) {
		JRecord record = cursor.createRecord();
		for (int i = 0; i < record.columnCount(); i++)
			record.getCell(i).setNull();
		for (int i = 0; source != null && i < source.constantValues.length; i++) {
			DbValue cell = record.getCell(source.constantValues[i].getColDesc().getColName());
			if (cell != null)
				cell.setValue(source.constantValues[i]);
		}
		record.setPosition(position);
		return record;
	}
}
