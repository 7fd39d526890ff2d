package jet.parameter.definition;

import java.io.Serializable;
import java.util.Vector;

/**
 * How a parameter's value list is sorted: the sort type (0: not sorted) and the SortByColumn keys.
 */
public class ValueListSortInfo implements Serializable {

	private int sortType;
	private Vector sortByColumns;

	public ValueListSortInfo(int sortType, Vector sortByColumns) {
		this.sortType = sortType;
		this.sortByColumns = sortByColumns;
	}

	public int getSortType() {
		return sortType;
	}

	public Vector getSortByColumns() {
		return sortByColumns;
	}
}
