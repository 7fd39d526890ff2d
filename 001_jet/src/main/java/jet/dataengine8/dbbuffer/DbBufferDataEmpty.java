package jet.dataengine8.dbbuffer;

import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JDbBufferWriteAbleCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;

/**
 * The result buffer of a query without records: it holds the one record the group engine makes
 * from its source's record (with empty values), so the report still has a record to show.
 */
public class DbBufferDataEmpty implements JDbBufferData {

	private final DbBufferDataImpl data;

	/** sourceRecord is a record of the source buffer the one record is made from. */
	public DbBufferDataEmpty(JRecord sourceRecord, JRecordModel recordModel) {
		data = new DbBufferDataImpl(recordModel, 1, 0);
		data.addRecord(data.createCursor().createRecord());
	}

	/** A cursor over the one record: whatever the position, it reads and writes that record. */
	public JDbBufferCursor createCursor() {
		final BufferCursor one = (BufferCursor) data.createCursor();
		return new BufferCursor(data.getRecordModel()) {
			public int size() {
				return 1;
			}

			void read(int position, jet.connect.DbValue[] cells) throws DSException {
				one.read(1, cells);
			}

			void write(int position, int index, jet.connect.DbValue cell) throws DSException {
				one.write(1, index, cell);
			}
		};
	}

	public JDbBufferWriteAbleCursor createWriteAbleCursor() {
		return data.createWriteAbleCursor();
	}

	public JRecordModel getRecordModel() {
		return data.getRecordModel();
	}

	/** Keeps the first record added; false for any other. */
	public boolean addRecord(JRecord record) {
		return data.addRecord(record);
	}

	public void finish() {
		data.finish();
	}

	public void close() {
		data.close();
	}
}
