package jet.dataengine.api.dbbuffer;

import java.sql.SQLException;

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

	/** NO_RECORD (2) when the buffer holds no record, HAS_RECORD (1) otherwise. */
	int isNoRecord() throws DSException, SQLException;

	public static final int HAS_RECORD = 1;
	public static final int NO_RECORD = 2;

	/** The number of records of the buffer. */
	int size() throws DSException;

	/** Moves the cursor before the first record. */
	void beforeFirst() throws DSException;

	/** The last position the buffer holds so far (0 while it holds none). */
	int getCurrentEnd();

	void close() throws DSException;
}
