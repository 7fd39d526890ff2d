package jet.parameter.definition;

import java.io.Serializable;
import java.util.Vector;

/**
 * The query column a parameter takes its value list from: the query, the value column, the
 * columns shown for each value, and the bind type (0: the column's values).
 */
public class BindColumn implements Serializable, Cloneable {

	private String queryName;
	private String column;
	private Vector columns;
	private int bindType;

	public BindColumn(String queryName, String column, Vector columns, int bindType) {
		this.queryName = queryName;
		this.column = column;
		this.columns = columns;
		this.bindType = bindType;
	}

	public String getQueryName() {
		return queryName;
	}

	public String getValueColumn() {
		return column;
	}

	public Vector getDisplayColumns() {
		return columns;
	}

	public int getBindType() {
		return bindType;
	}
}
