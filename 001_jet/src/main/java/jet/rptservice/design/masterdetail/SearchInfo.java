package jet.rptservice.design.masterdetail;

import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;

/**
 * What a detail's executor searches after its master ran again: the master's record positions in
 * its data buffer and the record to find (null: the executor's current record).
 */
public class SearchInfo {
	private JDbBufferCursor cursor;
	private int[] positions;
	private JRecord record;

	public SearchInfo(JDbBufferCursor cursor, int[] positions, JRecord record) {
		this.cursor = cursor;
		this.positions = positions == null ? new int[0] : positions;
		this.record = record;
	}

	public JDbBufferCursor getCursor() {
		return cursor;
	}

	public int[] getPositions() {
		return positions;
	}

	public JRecord getRecord() {
		return record;
	}
}
