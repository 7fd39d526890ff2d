/*
 * Describes a record source by its class name and parameter properties. It exposes its JetUDBField
 * children as fields and its JBusinessLogic children as logic and view, scanned on each call the
 * way JetUQuery does.
 */
package jet.universe;

import java.util.Vector;

import jet.connect.DbColDesc;
import jet.controls.JetString;
import jet.universe.businesslogic.JBusinessLogic;

/**
 * A user data source of a catalog: its records come from a Java class (a
 * jet.datasource.JRUserDataSource) given a parameter string; its fields are JetUUDSField children.
 */
public class JetUUserDataSource extends JetUResourceContainer implements JetUQueriable {

	public JetString className;
	public JetString parameter;

	public JetUUserDataSource() {
	}

	/**
	 * The base constructor has already created className and parameter through initFields, so they
	 * can be set here.
	 */
	public JetUUserDataSource(String name, String desc, String className, String parameter) {
		super(name, desc);
		this.className.set(className);
		this.parameter.set(parameter);
	}

	void initFields() {
		super.initFields();
		className = new JetString(this, "ClassName");
		parameter = new JetString(this, "Parameter");
	}

	/**
	 * Builds a new Vector on each call, in child order; changing it leaves the children as they
	 * are.
	 */
	public Vector getFields() {
		Vector v = new Vector();
		Vector c = getChildren();
		for (int i = 0; i < c.size(); i++)
			if (c.elementAt(i) instanceof JetUDBField)
				v.addElement(c.elementAt(i));
		return v;
	}

	/**
	 * Compares names ignoring case; a null or unknown name gives null.
	 */
	public DbColDesc getSQLType(String fieldName) {
		Vector v = getFields();
		for (int i = 0; i < v.size(); i++)
			if (((JetUDBField) v.elementAt(i)).getResourceName().equalsIgnoreCase(fieldName))
				return ((JetUDBField) v.elementAt(i)).getColDesc();
		return null;
	}

	public JBusinessLogic getBL() {
		return getLogic(JBusinessLogic.BUSINESS_LOGIC);
	}

	public jet.universe.businesslogic.JBusinessView getBV() {
		return (jet.universe.businesslogic.JBusinessView) getLogic(JBusinessLogic.BUSINESS_VIEW);
	}

	/**
	 * Returns the first child of that element type, or null.
	 */
	private JBusinessLogic getLogic(int type) {
		Vector c = getChildren();
		for (int i = 0; i < c.size(); i++)
			if (c.elementAt(i) instanceof JBusinessLogic && ((JBusinessLogic) c.elementAt(i)).getElementType() == type)
				return (JBusinessLogic) c.elementAt(i);
		return null;
	}
}
