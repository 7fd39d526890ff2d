package jet.controls;

import java.util.Vector;

/**
 * A property that refers to several objects. Its entries are the objects, or their instance names
 * until they are joined to the objects (resolve); its text form is the names, comma separated.
 */
public class JetReferences extends JetProperty {

	public JetReferences(JetObject owner, String name) {
		super(owner, name, new Vector());
	}

	private Vector entries() {
		if (!(value instanceof Vector))
			value = new Vector();
		return (Vector) value;
	}

	/** The referred objects (null for a name not joined to its object yet). */
	public Object get() {
		Vector v = entries();
		JetObject[] a = new JetObject[v.size()];
		for (int i = 0; i < a.length; i++)
			a[i] = v.elementAt(i) instanceof JetObject ? (JetObject) v.elementAt(i) : null;
		return a;
	}

	/** Makes the entries the given names (an empty array clears the references). */
	public void set(String[] names) {
		Vector v = new Vector();
		for (int i = 0; names != null && i < names.length; i++)
			v.addElement(names[i]);
		setObject(v);
	}

	/** Adds a reference to an object. */
	public void set(JetObject o) {
		Vector v = (Vector) entries().clone();
		v.addElement(o);
		setObject(v);
	}

	/** Joins the named entries to the objects of that name under root. */
	public void resolve(JetObject root) {
		Vector v = entries();
		for (int i = 0; i < v.size(); i++)
			if (v.elementAt(i) instanceof String) {
				JetObject o = root.nameToObject((String) v.elementAt(i));
				if (o != null)
					v.setElementAt(o, i);
			}
	}

	public String toUnitString() {
		Vector v = entries();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < v.size(); i++) {
			if (i > 0)
				sb.append(',');
			Object o = v.elementAt(i);
			sb.append(o instanceof JetObject ? ((JetObject) o).getInstName() : String.valueOf(o));
		}
		return sb.toString();
	}

	public void setUnitString(String s) {
		set(s == null || s.length() == 0 ? new String[0] : s.split(","));
	}
}
