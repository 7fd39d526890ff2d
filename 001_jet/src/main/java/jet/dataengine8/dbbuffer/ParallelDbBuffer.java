package jet.dataengine8.dbbuffer;

import java.sql.SQLException;
import java.util.Vector;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.dbbuffer.ParallelRecordModel;

/**
 * The buffers of the branches of a hierarchical data source read as one: the records of branch
 * 0, then those of branch 1, and so on, each from the report level (read group 0). A branch
 * without records gives one empty record (isEmpty), which belongs to no buffer.
 */
public class ParallelDbBuffer implements JParallelDbBuffer {

	private final ParallelRecordModel recordModel;
	private final JDbBufferCursor[] buffers;
	private final JRecord[] records;
	/**
	 * Index of the branch being read. It moves up by one each time a branch runs out, and it
	 * reaches buffers.length once all branches have been read.
	 */
	private int current = 0;
	/**
	 * Set once the current branch has been asked whether it has no records, so the question is
	 * asked only on the first call for each branch.
	 */
	private boolean started = false;
	/**
	 * While true, the next call skips buffer.next for this branch and moves on to the next branch.
	 */
	private boolean empty = false;
	private boolean finished = false;
	private JRecord currentRecord;

	public ParallelDbBuffer(ParallelRecordModel recordModel, JDbBufferCursor[] buffers) {
		this.recordModel = recordModel;
		this.buffers = buffers;
		// One record per branch, made by that branch's cursor. The next method repositions and
		// refreshes it for every row, so a record taken from getCurrentRecord changes on the
		// following call.
		records = new JRecord[buffers.length];
		for (int i = 0; i < buffers.length; i++)
			records[i] = buffers[i].createRecord();
	}

	public ParallelRecordModel getRecordModel() {
		return recordModel;
	}

	public JRecordModel getRecordModel(int branchIndex) {
		return buffers[branchIndex].getRecordModel();
	}

	public JDbBufferCursor[] getBuffers() {
		return buffers;
	}

	public JRecordModel[] getRecordModels() {
		JRecordModel[] models = new JRecordModel[buffers.length];
		for (int i = 0; i < buffers.length; i++)
			models[i] = buffers[i].getRecordModel();
		return models;
	}

	public int[] getAllIndex() {
		int[] indexes = new int[buffers.length];
		for (int i = 0; i < indexes.length; i++)
			indexes[i] = i;
		return indexes;
	}

	/**
	 * Compares by identity, so an equal model that is a different object gives -1.
	 */
	public int getIndexByRM(JRecordModel recordModel) {
		for (int i = 0; i < buffers.length; i++) {
			if (buffers[i].getRecordModel() == recordModel)
				return i;
		}
		return -1;
	}

	public int getIndexByField(String fieldName) {
		for (int i = 0; i < buffers.length; i++) {
			// If several branches have the field, the first one in index order is returned.
			if (buffers[i].getRecordModel().indexOfCell(fieldName) >= 0)
				return i;
		}
		return -1;
	}

	/**
	 * Returns every branch whose model has all the given names. When no branch matches, it returns
	 * {-2}, not the -1 of the single lookups. An empty name list matches every branch. For
	 * example, with names a and b, where branch 0 has a and b and branch 1 has only a, the result
	 * is {0}.
	 */
	public int[] getIndexByFields(Vector fieldNames) {
		Vector found = new Vector();
		for (int i = 0; i < buffers.length; i++) {
			JRecordModel model = buffers[i].getRecordModel();
			boolean all = true;
			for (int j = 0; all && j < fieldNames.size(); j++)
				all = model.indexOfCell(String.valueOf(fieldNames.elementAt(j))) >= 0;
			if (all)
				found.addElement(Integer.valueOf(i));
		}
		if (found.isEmpty())
			return new int[] {-2};
		int[] indexes = new int[found.size()];
		for (int i = 0; i < indexes.length; i++)
			indexes[i] = ((Integer) found.elementAt(i)).intValue();
		return indexes;
	}

	public JRecord createRecord(int branchIndex) throws DSException {
		if (branchIndex < 0 || branchIndex >= buffers.length)
			throw new DSException(2921, new Object[] {String.valueOf(branchIndex)});
		return buffers[branchIndex].createRecord();
	}

	public int getIndexByName(String branchName) {
		// Gives -1 when no branch has that name.
		return recordModel.getBranchNames().indexOf(branchName);
	}

	public String getBranch(int branchIndex) {
		return (String) recordModel.getBranchNames().elementAt(branchIndex);
	}

	/**
	 * Example: branch 0 has two records and branch 1 has none. The first two calls return branch
	 * 0's records. The third call finds branch 0 exhausted, moves to branch 1, sees NO_RECORD and
	 * returns true with the empty record. The fourth call skips branch 1 because empty is set,
	 * moves past the last branch and returns false.
	 */
	public boolean next() throws DSException {
		while (!finished && current < buffers.length) {
			JDbBufferCursor buffer = buffers[current];
			if (!started) {
				started = true;
				try {
					if (buffer.isNoRecord() == JDbBufferCursor.NO_RECORD) {
						empty = true;
						currentRecord = emptyRecord(current);
						return true;
					}
				} catch (SQLException e) {
					// The SQLException from the no-record check is rethrown wrapped in a
					// DSException with code 4004.
					throw new DSException(4004, e);
				}
			}
			if (!empty && buffer.next()) {
				currentRecord = records[current];
				// Sets both the position and the record index to the cursor's position, then
				// refresh reads that row's cells into the record.
				currentRecord.setPosition(buffer.getPosition());
				currentRecord.setRecordIndex(buffer.getPosition());
				currentRecord.refresh();
				return true;
			}
			// Moving to the next branch clears both flags, so that branch gets its own no-record
			// check.
			current++;
			started = false;
			empty = false;
		}
		return false;
	}

	/** A record of the branch with empty cells, bound to no buffer. */
	private JRecord emptyRecord(int branchIndex) {
		JRecordModel model = buffers[branchIndex].getRecordModel();
		DbValue[] cells = new DbValue[model.getColumnCount()];
		for (int i = 0; i < cells.length; i++)
			cells[i] = DbValue.makeDbValue(model.getColDesc(i));
		return new JRecord(model, cells, null);
	}

	/** Whether the current record is the empty record of a branch without records. */
	public boolean isEmpty() {
		return empty;
	}

	/** The record that stands for the records of an empty result: an empty record of branch 0. */
	public JRecord getFakeRecord() {
		// Builds a new record with branch 0's model on every call, so callers don't share it.
		return emptyRecord(0);
	}

	public JRecord getCurrentRecord() {
		return currentRecord;
	}

	public int getCurrentBranceIndex() {
		return current;
	}

	public String getCurrentBranceName() {
		return getBranch(current);
	}

	public int getReadGroup() {
		return 0;
	}

	/**
	 * Only stops next; the cursors stay open until close is called.
	 */
	public void finish() {
		finished = true;
	}

	public void close() throws DSException {
		for (int i = 0; i < buffers.length; i++)
			buffers[i].close();
	}
}
