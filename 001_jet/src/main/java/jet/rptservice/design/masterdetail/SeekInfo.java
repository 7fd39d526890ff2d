package jet.rptservice.design.masterdetail;

import jet.dataengine.api.dbbuffer.JDbBufferCursor;

/**
 * Where a search found the detail's master record: the master's record positions and the index
 * of the record among them.
 */
public class SeekInfo {
	private JDbBufferCursor cursor;
	private int[] positions;
	private int index;

	public SeekInfo(JDbBufferCursor cursor, int[] positions, int index) {
		this.cursor = cursor;
		this.positions = positions;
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
}
