package jet.parameter.definition;

import java.io.Serializable;

/**
 * One sort key of a parameter's value list: the column and its sort type.
 */
public class SortByColumn implements Serializable {

	private int sortType;
	private String sortByColumn;

	public SortByColumn(int sortType, String sortByColumn) {
		this.sortType = sortType;
		this.sortByColumn = sortByColumn;
	}

	public int getSortType() {
		return sortType;
	}

	public String getSortByColumn() {
		return sortByColumn;
	}
}
