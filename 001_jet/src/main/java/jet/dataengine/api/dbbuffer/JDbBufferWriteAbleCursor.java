package jet.dataengine.api.dbbuffer;

import jet.dataengine.api.DSException;

/**
 * A cursor that also adds records at the end of its buffer, until the buffer is finished. A
 * buffer of COPY_BUFFER type keeps copies of the records' cells; one of REF_BUFFER type keeps
 * references to the records of the buffer it refers to.
 */
public interface JDbBufferWriteAbleCursor extends JDbBufferCursor {

	public static final int COPY_BUFFER = 1;
	public static final int REF_BUFFER = 2;

	public int getType();

	/** Adds a copy of the record at the end; the position it gets. */
	public int addRecord(JRecord record) throws DSException;

	/**
	 * Adds the record at the end as a reference to the record at refPosition of the buffer
	 * referred to (a buffer of copies copies the record); the position it gets.
	 */
	public int addRecord(JRecord record, int refPosition) throws DSException;

	/** Ends the adding of records. */
	public void finish();
}
