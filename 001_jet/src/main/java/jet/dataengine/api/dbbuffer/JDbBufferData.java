package jet.dataengine.api.dbbuffer;

import jet.dataengine.api.DSException;

/**
 * Buffered data of a query (for example the value list of a field control).
 */
public interface JDbBufferData
{
	/** A cursor before the first record. */
	JDbBufferCursor createCursor() throws DSException;

	/** A cursor before the first record that also adds records. */
	JDbBufferWriteAbleCursor createWriteAbleCursor() throws DSException;

	JRecordModel getRecordModel();

	void close() throws DSException;

	/** Adds a copy of the record at the end; false when the buffer takes no more records. */
	boolean addRecord(JRecord record) throws DSException;

	/** Ends the adding of records. */
	void finish();
}
