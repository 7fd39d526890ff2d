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

	public DbColDesc getColDesc() {
		DbColDesc d = new DbColDesc(getResourceName(), sqlType.get(), precision.get(), scale.get());
		return d;
	}
}
