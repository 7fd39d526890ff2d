/*
 * A cursor over no records, for a report part without data of its own: next is always false, size
 * and current end are 0, isNoRecord reports NO_RECORD, and fetch or store always throw a
 * DSException carrying the last position set. createRecord still builds a record with one cell per
 * column of the model.
 */
package jet.rptengine.fakeObj;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;

/**
 * The data buffer of a report part that has no data of its own: a cursor over no records.
 */
public class FakeDbBufferCursor implements JDbBufferCursor {

	private final JRecordModel recordModel;
	/**
	 * -1 until setPosition or beforeFirst moves it; beforeFirst sets 0, not -1.
	 */
	private int position = -1;

	public FakeDbBufferCursor(JRecordModel recordModel) {
		this.recordModel = recordModel;
	}

	public void setPosition(int position) throws DSException {
		this.position = position;
	}

	public void fetch(JRecord record) throws DSException {
		throw new DSException(2921, new Object[] {String.valueOf(position)});
	}

	public void store(JRecord record, int index) throws DSException {
		throw new DSException(2922, new Object[] {String.valueOf(position)});
	}

	public boolean next() throws DSException {
		return false;
	}

	public int getPosition() {
		return position;
	}

	public JRecord createRecord() {
		// One cell per column description of the model, each made by DbValue.makeDbValue.
		DbValue[] cells = new DbValue[recordModel.getColumnCount()];
		for (int i = 0; i < cells.length; i++)
			cells[i] = DbValue.makeDbValue(recordModel.getColDesc(i));
		// The record's cursor is this one, so any fetch through it fails.
		return new JRecord(recordModel, cells, this);
	}

	public JRecordModel getRecordModel() {
		return recordModel;
	}

	public int isNoRecord() throws DSException {
		return NO_RECORD;
	}

	public int size() throws DSException {
		return 0;
	}

	public void beforeFirst() throws DSException {
		position = 0;
	}

	public int getCurrentEnd() {
		return 0;
	}

	public void close() throws DSException {
	}
}
