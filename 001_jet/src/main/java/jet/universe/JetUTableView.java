package jet.universe;

import jet.controls.JetBoolean;

import java.util.Vector;

import jet.controls.JetNumber;
import jet.controls.JetString;
import toolkit.db.TableInfo;

/**
 * A table or view of a data source's connection: its qualifier, owner and real name, its type
 * (TABLE, VIEW... as flags, so a mask selects several kinds) and its columns (JetUDBField
 * children). It gives the records of "SELECT columns FROM table".
 */
public class JetUTableView extends JetUQuery {

	public static final int TABLE = 1;
	public static final int VIEW = 2;
	public static final int SYSTEM_TABLE = 4;
	public static final int SYNONYM = 8;

	public JetString qualifier;
	public JetString owner;
	public JetString tableName;
	public JetNumber tableType;
	public JetBoolean alias;

	public JetUTableView() {
	}

	public JetUTableView(String resourceName, String desc, int type, String qualifier, String owner, String tableName) {
		super(resourceName, null);
		setDesc(desc);
		tableType.set(type);
		this.qualifier.set(qualifier);
		this.owner.set(owner);
		this.tableName.set(tableName);
	}

	public JetUTableView(String resourceName, String desc, TableInfo info) {
		this(resourceName, desc, info.getType(), info.getQualifier(), info.getOwner(), info.getTableName());
		Vector cols = info.getColumns();
		for (int i = 0; cols != null && i < cols.size(); i++) {
			TableInfo.Column c = (TableInfo.Column) cols.elementAt(i);
			JetUDBField f = addUFieldByName(c.name, c.sqlType);
			f.precision.set(c.precision);
			f.scale.set(c.scale);
		}
	}

	void initFields() {
		super.initFields();
		qualifier = new JetString(this, "Qualifier");
		owner = new JetString(this, "Owner");
		tableName = new JetString(this, "TableName");
		tableType = new JetNumber(this, "TableType", TABLE);
		alias = new JetBoolean(this, "Alias");
	}

	public String getQualifier() {
		return qualifier.get();
	}

	public String getOwner() {
		return owner.get();
	}

	public String getTableName() {
		return tableName.get();
	}

	/** Whether the view is an alias: a second name for a table, written by that name in SQL. */
	public boolean isAlias() {
		return alias.get();
	}

	public int getTableType() {
		return tableType.get();
	}

	/** Called when the view was added to its connection; the prefix (if any) goes before its column names. */
	public void InitAfterCreate(Character tablePrefix) {
		if (tablePrefix == null)
			return;
		Vector v = getFields();
		for (int i = 0; i < v.size(); i++) {
			JetUDBField f = (JetUDBField) v.elementAt(i);
			f.setResourceName(tablePrefix.charValue() + f.getResourceName());
		}
	}

	/** The SQL giving the view's records. */
	public String getSQL() {
		String s = super.getSQL();
		if (s != null && s.length() > 0)
			return s;
		StringBuffer sb = new StringBuffer("SELECT ");
		Vector v = getFields();
		for (int i = 0; i < v.size(); i++) {
			if (i > 0)
				sb.append(", ");
			sb.append(((JetUDBField) v.elementAt(i)).getColumnName());
		}
		if (v.isEmpty())
			sb.append('*');
		sb.append(" FROM ").append(getTableName());
		return sb.toString();
	}
}
