/*
 * Holds a parameter value list's bind column and sort info. Each is replaced whole by its define
 * method and stays null until it is defined.
 */
package jet.parameter.definition;

import java.io.Serializable;
import java.util.Vector;

/**
 * The definition of a parameter's value list: the column it is bound to and its sort.
 */
public class Definition implements Serializable, Cloneable {

	private BindColumn bindColumn;
	private ValueListSortInfo sortInfo;

	public Definition() {
	}

	public void defineBindColumn(String queryName, String column, Vector columns, int bindType) {
		bindColumn = new BindColumn(queryName, column, columns, bindType);
	}

	public void defineBindColumn(String queryName, String column, Vector columns) {
		defineBindColumn(queryName, column, columns, 0);
	}

	public BindColumn getBindColumn() {
		return bindColumn;
	}

	/**
	 * Replaces any earlier sort info. clearSortInfo sets it back to null, which getSortInfo then
	 * returns.
	 */
	public void defineSortInfo(int sortType, Vector sortByColumns) {
		sortInfo = new ValueListSortInfo(sortType, sortByColumns);
	}

	public void clearSortInfo() {
		sortInfo = null;
	}

	public ValueListSortInfo getSortInfo() {
		return sortInfo;
	}
}
