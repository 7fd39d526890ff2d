package jet.dataengine.api.dbbuffer;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.GroupQueryOption;
import jet.dataengine8.dbbuffer.DbBufferDataEmpty;
import jet.dataengine8.dbbuffer.DbBufferDataImpl;
import jet.dataengine8.dbbuffer.DbBufferDataRefImpl;

/**
 * Creates the buffers the group engine writes its result to: one holding its records itself, one
 * referencing the records of another buffer, or the empty result of a query without records.
 */
public class DbBufferDataFactory {

	/** A buffer that holds its records, at most the option's record limit. */
	public JDbBufferData createDbBufferData(RecordModelInfo model, GroupQueryOption option, boolean fastPass) throws DSException {
		return new DbBufferDataImpl(model, option.getMaxRecords(), 0);
	}

	/**
	 * A buffer that holds its records, in blocks of recordsPerBlock records of which
	 * blocksInMemory stay in memory before the others would swap; this buffer keeps them all in
	 * memory.
	 */
	public JDbBufferData createDbBufferData(RecordModelInfo model, long recordsPerBlock, long blocksInMemory) throws DSException {
		return new DbBufferDataImpl(model, -1, 0);
	}

	/** A buffer whose records reference those of the cursor's buffer. */
	public JDbBufferData createDbBufferDataRef(JDbBufferCursor refCursor, RecordModelInfo model, GroupQueryOption option) throws DSException {
		return new DbBufferDataRefImpl(refCursor, model, option.getMaxRecords());
	}

	/**
	 * A buffer whose records reference those of the cursor's buffer, keeping at most
	 * maxPageNumber pages of recordsPerPage records (-1: no limit).
	 */
	public JDbBufferData createDbBufferDataRef(JDbBufferCursor refCursor, RecordModelInfo model, int recordsPerPage, int maxPageNumber) throws DSException {
		long maxRecords = recordsPerPage > 0 && maxPageNumber > 0 ? (long) recordsPerPage * maxPageNumber : -1;
		return new DbBufferDataRefImpl(refCursor, model, maxRecords);
	}

	/** The result of a query without records, made from one record of its source. */
	public JDbBufferData createDbBufferDataEmpty(JRecord sourceRecord, RecordModelInfo model) throws DSException {
		return new DbBufferDataEmpty(sourceRecord, model);
	}
}
