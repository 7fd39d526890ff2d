package toolkit.db;

import java.util.Vector;

/**
 * A table as the database describes it: qualifier, owner, name, type and columns.
 */
public class TableInfo {

	/** One column: name, SQL type, precision, scale. */
	public static class Column {
		public String name;
		public int sqlType, precision, scale;

		public Column(String name, int sqlType, int precision, int scale) {
			this.name = name;
			this.sqlType = sqlType;
			this.precision = precision;
			this.scale = scale;
		}
	}

	private String qualifier, owner, tableName;
	private int type;
	private Vector columns = new Vector();

	public TableInfo(String qualifier, String owner, String tableName, int type) {
		this.qualifier = qualifier;
		this.owner = owner;
		this.tableName = tableName;
		this.type = type;
	}

	public String getQualifier() {
		return qualifier;
	}

	public String getOwner() {
		return owner;
	}

	public String getTableName() {
		return tableName;
	}

	public int getType() {
		return type;
	}

	public Vector getColumns() {
		return columns;
	}

	public void addColumn(Column c) {
		columns.addElement(c);
	}
}
