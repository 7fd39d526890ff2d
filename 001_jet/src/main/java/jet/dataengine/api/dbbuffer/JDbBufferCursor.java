package jet.dataengine.api.dbbuffer;

import jet.dataengine.api.DSException;

/**
 * A cursor over the buffered records of a query.
 */
public interface JDbBufferCursor
{
	/** Moves the cursor to a record position of the buffer. */
	void setPosition(int position) throws DSException;

	/** Reads the cells of the record at the record's position. */
	void fetch(JRecord record) throws DSException;

	/** Writes one cell of the record to the buffer at the record's position. */
	void store(JRecord record, int index) throws DSException;

	/** Moves to the next record; false past the last one. */
	boolean next() throws DSException;

	/** The position of the record the cursor is at. */
	int getPosition();

	/** A record of the buffer's record model that reads through this cursor. */
	JRecord createRecord();

	JRecordModel getRecordModel();
}
