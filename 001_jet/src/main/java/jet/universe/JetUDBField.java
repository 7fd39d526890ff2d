package jet.universe;

import jet.connect.DbColDesc;
import jet.controls.JetNumber;
import jet.controls.JetString;

/**
 * A column of a queriable: its mapping name, the column name in the SQL, and its SQL type.
 */
public class JetUDBField extends JetUResourceField implements JetUCloneable {

	public JetString columnName;
	public JetNumber sqlType;
	public JetNumber precision;
	public JetNumber scale;

	public JetUDBField() {
	}

	public JetUDBField(String name, int sqlType) {
		super(name, null);
		columnName.set(name);
		this.sqlType.set(sqlType);
	}

	void initFields() {
		super.initFields();
		columnName = new JetString(this, "ColumnName");
		sqlType = new JetNumber(this, "SqlType", java.sql.Types.VARCHAR);
		precision = new JetNumber(this, "Precision");
		scale = new JetNumber(this, "Scale");
	}

	public String getColumnName() {
		String s = columnName.get();
		return s == null || s.length() == 0 ? getResourceName() : s;
	}

	public int getSqlType() {
		return sqlType.get();
	}

	/** The column's name in the SQL. */
	public String getFldName() {
		return getColumnName();
	}

	public int getPrecision() {
		return precision.get();
	}

	public int getScale() {
		return scale.get();
	}

	/** Whether the column may be null (0 no, 1 yes, 2 unknown), as its description says. */
	public int getNullable() {
		return getColDesc().nullable;
	}

	/** The name of the table (or queriable) that holds the column. */
	public String getTableName() {
		Object p = getParent();
		if (p instanceof JetUTableView)
			return ((JetUTableView) p).getTableName();
		return p instanceof JetUResourceEntity ? ((JetUResourceEntity) p).getResourceName() : null;
	}

	/** The 1-based place of the column among its queriable's fields, or -1. */
	public int getColIndex() {
		Object p = getParent();
		int i = p instanceof JetUQueriable ? ((JetUQueriable) p).getFields().indexOf(this) : -1;
		return i < 0 ? -1 : i + 1;
	}

	public DbColDesc getColDesc() {
		DbColDesc d = new DbColDesc(getResourceName(), sqlType.get(), precision.get(), scale.get());
		return d;
	}
}
