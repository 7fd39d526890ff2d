package jet.rptservice.engine.infocenter;

import jet.connect.DbValue;

/**
 * A go-to (drill into a group) applied to one data container: the group tree indexes walked and
 * the group values chosen at each of them. An index of -1 with a null value stands for the top.
 */
public class GoToInfo {
	private String containerName;
	private int[] groupIndexes;
	private DbValue[] groupValues;

	public GoToInfo(String containerName, int[] groupIndexes, DbValue[] groupValues) {
		this.containerName = containerName;
		this.groupIndexes = groupIndexes;
		this.groupValues = groupValues;
	}

	public int[] getGroupIndexes() {
		return groupIndexes;
	}

	public DbValue[] getGroupValues() {
		return groupValues;
	}
}
