package jet.dataengine.api;

import java.util.Vector;

import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.groupengine.GroupModel;

/**
 * A group of the group tree the group engine builds over the records of a data container. A
 * group (GROUP) holds the subgroups of the next group level, one per value of that level's
 * group-by column; a leaf group (LEAF_GROUP) holds the positions of its records in the result
 * buffer (positions count from 1). Groups a group filter drops stay in the tree but are not
 * available. In a parallel tree (the branches of a hierarchical data source) each branch has its
 * own root, a sibling of the first.
 */
public interface Group {

	public static final int GROUP = 0;
	public static final int LEAF_GROUP = 1;

	public int getGroupType();

	public GroupModel getGroupModel();

	/** The group one level up; null for a root. */
	public Group getParent();

	/** The subgroups, in the order of their values. */
	public Vector getSubgroups();

	/** The subgroups that are available (not dropped by a group filter). */
	public Vector getAvailSubgroups();

	/** The available roots of the other branches (of a root of a parallel tree); null for none. */
	public Vector getAvailSiblings();

	/** The group of the branch: a root's sibling of that branch, or this group. */
	public Group get(int branchIdx);

	public boolean isAvail();

	/** Whether all the records are grouped (the group is complete). */
	public boolean isBreak();

	/** The value of the group-by column the group holds; null for a root. */
	public DbValue getGroupValue();

	/** The group's name: the value of the group-by column it holds; null for a root. */
	public Object getGroupName();

	/** The name of the column the group's level groups by. */
	public String getGroupByName();

	/** The branch the group belongs to; -1 outside a parallel tree. */
	public int getBranchIdx();

	/** The number of records in the group. */
	public int sizeOfRecords();

	/** The number of records of the branch in the group. */
	public int sizeOfRecords(int branchIdx);

	/** The positions of all the records of the group and its subgroups, in group order. */
	public int[] allRecords();

	/** The positions of all the records of the branch in the group. */
	public int[] allRecords(int branchIdx);

	/** The positions of the group's records in the result buffer (a leaf group's, else none). */
	public Vector getRecordIndexs();

	/**
	 * The index-th entry of the group: a subgroup, or a leaf group's record read at its
	 * position; past the last entry a GroupEnd.
	 */
	public Object peekOut(int index);

	/** As peekOut, in the group of the branch. */
	public Object peekOut(int index, int branchIdx);

	/** The number of entries: a leaf group's records, another group's subgroups. */
	public int size();

	/** The index of the group among its parent's subgroups (0 for a root). */
	public int groupNumber();

	/** The subgroups; null when there are none. */
	public Vector getChildren();

	/** The roots of the other branches (of a root of a parallel tree); null for none. */
	public Vector getSiblings();

	/** The group of the branch, or null when there is none. */
	public Group fetchSibling(int branchIdx);

	/** Moves the group's cursor to the entry at the index. */
	public void setCursor(int index);

	/**
	 * The subgroup at the cursor, which moves on; null past the last one. While the records are
	 * being grouped, this waits for the subgroup or the end of the grouping.
	 */
	public Group fetchGroup();

	/** As fetchGroup, for the records of a leaf group. */
	public JRecord fetchRecord() throws DSException;

	/** The entry index places after the cursor (a subgroup or a record), which stays; null for none. */
	public Object peek(int index) throws DSException;

	/** As peek, in the group of the branch. */
	public Object peek(int index, int branchIdx) throws DSException;

	/**
	 * The group a path leads to: path[0] holds a branch index and path[1] a group number per
	 * level, from this root's own entry (withRoot) or from its subgroups. Null when there is no
	 * such group.
	 */
	public Group peek(int[][] path, boolean withRoot) throws DSException;

	/** The first record of the group (of the branch); null when it has none. */
	public JRecord peekFirstRecord(int branchIdx) throws DSException;

	/** The last record of the group (of the branch); null when it has none. */
	public JRecord peekLastRecord(int branchIdx) throws DSException;

	/** Points the record (its position and record index) at the group's first available record. */
	public void peekFirstAvailRecord(JRecord record);

	/** Whether the group's level has global formulas (formulas over all the branches). */
	public boolean hasGlobalF();

	/** Waits until all the records are grouped. */
	public void waitWholeReady();

	/** Whether the grouping has no records (waiting for the grouping as far as it needs to). */
	public boolean isNoRecord();

	/** The cursor the group's records are read through. */
	public JDbBufferCursor getDbBuffer();

	/** The parallel buffer of a parallel tree; null for another. */
	public JParallelDbBuffer getParaDbBuffer();

	/** Frees the subgroups and records of the group. */
	public void clearMem();
}
