package jet.dataengine.api;

import jet.connect.DbColDesc;

/**
 * How the records of one level of a grouped result are sorted: the group index of that level,
 * the columns sorted by in order, and for each column its sort type (0 ascending, 1 descending).
 */
public class SortInfo {

	private final int groupIndex;
	private final DbColDesc[] columns;
	private final int[] sortTypes;

	public SortInfo(int groupIndex, DbColDesc[] columns, int[] sortTypes) {
		this.groupIndex = groupIndex;
		this.columns = columns;
		this.sortTypes = sortTypes;
	}
}
