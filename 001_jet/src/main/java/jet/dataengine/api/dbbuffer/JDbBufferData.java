package jet.dataengine.api.dbbuffer;

import jet.dataengine.api.DSException;

/**
 * Buffered data of a query (for example the value list of a field control).
 */
public interface JDbBufferData
{
	/** A cursor before the first record. */
	JDbBufferCursor createCursor() throws DSException;

	JRecordModel getRecordModel();

	void close() throws DSException;
}
