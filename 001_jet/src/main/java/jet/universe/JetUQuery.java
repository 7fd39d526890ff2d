/*
 * Holds a query as an SQL property plus child resources: JetUDBField children are its fields, and
 * JBusinessLogic children are its logic and view. Each lookup scans the children on every call, so
 * adding or removing a child shows at once. getPsqlQuery turns the fields and the owning data
 * source into a psql query.
 */
package jet.universe;

import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.psql.RptPsqlQuery;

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

	/**
	 * initFields has already run in the base constructor, so sql exists here; the description
	 * becomes empty.
	 */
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

	/**
	 * Gives the first field whose name matches ignoring case; a null name matches none and gives
	 * null.
	 */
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

	public JBusinessLogic getBL() {
		return getLogic(JBusinessLogic.BUSINESS_LOGIC);
	}

	public jet.universe.businesslogic.JBusinessView getBV() {
		return (jet.universe.businesslogic.JBusinessView) getLogic(JBusinessLogic.BUSINESS_VIEW);
	}

	/**
	 * Gives the first child that is business logic of the given element type, so a logic and a
	 * view can sit side by side.
	 */
	private JBusinessLogic getLogic(int type) {
		Vector c = getChildren();
		for (int i = 0; i < c.size(); i++)
			if (c.elementAt(i) instanceof JBusinessLogic && ((JBusinessLogic) c.elementAt(i)).getElementType() == type)
				return (JBusinessLogic) c.elementAt(i);
		return null;
	}

	/** The query as a psql query: its fields selected under its mapping name, in its data source. */
	public RptPsqlQuery getPsqlQuery() {
		RptPsqlQuery q = new RptPsqlQuery(getResourceName());
		JetUDatabase db = getDatabase();
		// With no owning data source, the psql query gets a null source name and no connection.
		q.setUniverse(getUniverse(), db == null ? null : db.getResourceName());
		if (db != null)
			q.setUConnection(db.getConnection());
		Vector v = getFields();
		for (int i = 0; i < v.size(); i++)
			q.addUFieldByName(((JetUDBField) v.elementAt(i)).getResourceName());
		return q;
	}

	/** Adds a field of the given name and SQL type. */
	public JetUDBField addUFieldByName(String name, int sqlType) {
		JetUDBField f = new JetUDBField(name, sqlType);
		add(f);
		return f;
	}
}
