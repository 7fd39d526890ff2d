package jet.dataengine.api.dbbuffer;

import jet.dataengine.api.DSException;

/**
 * The buffers of the branches of a hierarchical data source, read together: next moves to the
 * next record of any branch, which getCurrentRecord gives with its branch index and name, and
 * getReadGroup the group level the branch's records start at.
 */
public interface JParallelDbBuffer {

	public ParallelRecordModel getRecordModel();

	/** The record model of the branch's buffer. */
	public JRecordModel getRecordModel(int branchIndex);

	/** The cursor of each branch, in branch index order. */
	public JDbBufferCursor[] getBuffers();

	public JRecordModel[] getRecordModels();

	/** The index of each branch buffer, in the order of getBuffers. */
	public int[] getAllIndex() throws DSException;

	/** The index of the branch whose buffer has the record model; -1 if there is none. */
	public int getIndexByRM(JRecordModel recordModel);

	/** The index of the first branch with the column; -1 if there is none. */
	public int getIndexByField(String fieldName);

	/**
	 * The indexes of the branches that have all the columns; {-2} when no branch has them all.
	 */
	public int[] getIndexByFields(java.util.Vector fieldNames);

	/** A record of the branch's buffer. */
	public JRecord createRecord(int branchIndex) throws DSException;

	/** The index of the named branch; -1 if there is none. */
	public int getIndexByName(String branchName);

	public String getBranch(int branchIndex);

	public boolean next() throws DSException;

	public JRecord getCurrentRecord() throws DSException;

	public int getCurrentBranceIndex();

	public String getCurrentBranceName();

	public int getReadGroup();

	/** Ends the reading. */
	public void finish();

	public void close() throws DSException;
}
