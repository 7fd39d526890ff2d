package jet.dataservice.impl.adapter;

import java.util.ArrayList;
import java.util.List;

import jet.dataservice.api.adapter.WMetaData;

/**
 * A column of a data container's data: its kind (metaType: 0 a detail or aggregate column, 1 a
 * chart or list column, 8 a group column), its run time column name, its SQL type, and the format
 * patterns and object names that use it (one entry each at first, possibly null).
 */
public class WMetaDataImpl implements WMetaData {

	private static final long serialVersionUID = 1L;

	private int metaType;
	private String columnName;
	private int sqlType;
	private List patterns = new ArrayList();
	private List names = new ArrayList();

	public void setMetaType(int i) {
		metaType = i;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String s) {
		columnName = s;
	}

	public int getSqlType() {
		return sqlType;
	}

	public List getPatterns() {
		return patterns;
	}

	public void addPattern(String pattern) {
		patterns.add(pattern);
	}

	public void addName(String name) {
		names.add(name);
	}
}
