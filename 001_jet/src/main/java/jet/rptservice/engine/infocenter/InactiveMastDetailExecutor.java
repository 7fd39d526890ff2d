package jet.rptservice.engine.infocenter;

import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * Steps a detail report through the records of its master: the record positions of the master's
 * group the detail was opened from, read through the master's data buffer. The inactive executor
 * is what remains once the master is closed: the positions it had then.
 */
public class InactiveMastDetailExecutor {
	protected JDbBufferCursor cursor;
	protected int[] positions;
	protected int index;

	public InactiveMastDetailExecutor(JDbBufferCursor cursor, int[] positions, int index) {
		this.cursor = cursor;
		this.positions = positions == null ? new int[0] : positions;
		this.index = index;
	}

	public JDbBufferCursor getCursor() {
		return cursor;
	}

	public int[] getPositions() {
		return positions;
	}

	public int getIndex() {
		return index;
	}

	/** The master record the detail shows now; null when there is none. */
	public JRecord current() {
		try {
			return read(index);
		} catch (JRScheduleException e) {
			return null;
		}
	}

	public boolean hasNext() throws JRScheduleException {
		return index >= 0 && index + 1 < positions.length;
	}

	public boolean hasPrev() throws JRScheduleException {
		return index > 0 && index - 1 < positions.length;
	}

	/** Moves to the next master record and gives it; error 220069 past the last one. */
	public JRecord next() throws JRScheduleException {
		if (!hasNext())
			throw new JRScheduleException(new java.util.NoSuchElementException("no more master records"));
		return read(++index);
	}

	/** Moves to the previous master record and gives it; error 220069 before the first one. */
	public JRecord prev() throws JRScheduleException {
		if (!hasPrev())
			throw new JRScheduleException(new java.util.NoSuchElementException("no more master records"));
		return read(--index);
	}

	protected JRecord read(int i) throws JRScheduleException {
		if (cursor == null || i < 0 || i >= positions.length)
			return null;
		try {
			JRecord record = cursor.createRecord();
			record.setPosition(positions[i]);
			cursor.fetch(record);
			return record;
		} catch (DSException e) {
			throw new JRScheduleException(e);
		}
	}

	/** Lets go of the master's records: the executor steps through none any more. */
	public void close() {
		cursor = null;
		positions = new int[0];
		index = -1;
	}
}
