package jet.universe;

import java.util.Vector;

import jet.connect.DbColDesc;
import jet.controls.JetString;

/**
 * A query of a data source: its SQL and the fields (JetUDBField children) its records have.
 */
public class JetUQuery extends JetUResourceContainer implements JetUQueriable {

	public JetString sql;

	public JetUQuery() {
	}

	public JetUQuery(String name, String sql) {
		super(name, null);
		this.sql.set(sql);
	}

	void initFields() {
		super.initFields();
		sql = new JetString(this, "SQL");
	}

	public String getSQL() {
		return sql.get();
	}

	public void setSQL(String s) {
		sql.set(s);
	}

	public Vector getFields() {
		Vector v = new Vector();
		Vector c = getChildren();
		for (int i = 0; i < c.size(); i++)
			if (c.elementAt(i) instanceof JetUDBField)
				v.addElement(c.elementAt(i));
		return v;
	}

	public JetUDBField getField(String name) {
		Vector v = getFields();
		for (int i = 0; i < v.size(); i++)
			if (((JetUDBField) v.elementAt(i)).getResourceName().equalsIgnoreCase(name))
				return (JetUDBField) v.elementAt(i);
		return null;
	}

	public DbColDesc getSQLType(String fieldName) {
		JetUDBField f = getField(fieldName);
		return f == null ? null : f.getColDesc();
	}

	/** Adds a field of the given name and SQL type. */
	public JetUDBField addUFieldByName(String name, int sqlType) {
		JetUDBField f = new JetUDBField(name, sqlType);
		add(f);
		return f;
	}
}
