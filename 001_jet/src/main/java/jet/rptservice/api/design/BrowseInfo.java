package jet.rptservice.api.design;

import jet.connect.DbValue;

/**
 * One group of a grouped report as the designer's navigation (go to, go up, go down) lists it:
 * the group's index and name and, for a group node, its branch, its path in the group tree
 * (row 0 the branch indexes, row 1 the group numbers, root first) and its value.
 */
public class BrowseInfo {
	private int groupIndex;
	private String groupName;
	private int branchIndex = -1;
	private int[][] groupNodeIndex;
	private DbValue value;

	public BrowseInfo(int groupIndex, String groupName) {
		this.groupIndex = groupIndex;
		this.groupName = groupName;
	}

	public BrowseInfo(int groupIndex, String groupName, int branchIndex, int[][] groupNodeIndex, DbValue value) {
		this(groupIndex, groupName);
		this.branchIndex = branchIndex;
		this.groupNodeIndex = groupNodeIndex;
		this.value = value;
	}

	public int getGroupIndex() {
		return groupIndex;
	}

	public String getGroupName() {
		return groupName;
	}

	public int getBranchIndex() {
		return branchIndex;
	}

	public int[][] getGroupNodeIndex() {
		return groupNodeIndex;
	}

	/** The node's own group number, the last one of its path; -1 without a path. */
	public int getGroupNo() {
		if (groupNodeIndex == null || groupNodeIndex.length < 2 || groupNodeIndex[1].length == 0)
			return -1;
		return groupNodeIndex[1][groupNodeIndex[1].length - 1];
	}

	public DbValue getValue() {
		return value;
	}

	@Override
	public String toString() {
		return "BrowseInfo[" + groupIndex + ", " + groupName + ", branch " + branchIndex + ", " + value + "]";
	}
}
