/*
 * Holds a Vector value and stores it as one text: entries are separated by commas, and a backslash
 * escapes a comma or backslash inside an entry.
 */
package jet.controls;

import java.util.Vector;

/**
 * A property holding a list of values.
 */
public class JetVector extends JetProperty {

	public JetVector(JetObject owner, String name) {
		super(owner, name);
	}

	public JetVector(JetObject owner, String name, Vector defaultValue) {
		super(owner, name, defaultValue);
	}

	public Vector get() {
		return (Vector) value;
	}

	public void set(Vector v) {
		setObject(v);
	}

	public int getPropType() {
		return TYPE_VECTOR;
	}

	public void add(String s) {
		// Works on a copy and stores it through set, so the vector held before is not changed in
		// place; a null value starts a new list.
		Vector v = get() == null ? new Vector() : (Vector) get().clone();
		v.addElement(s);
		set(v);
	}

	public void clear() {
		set(new Vector());
	}

	public void remove(String s) {
		if (get() == null)
			return;
		Vector v = (Vector) get().clone();
		v.removeElement(s);
		set(v);
	}

	public String toUnitString() {
		Vector v = get();
		if (v == null)
			return null;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < v.size(); i++) {
			if (i > 0)
				sb.append(',');
			// Backslashes are doubled before commas are escaped, so the entry a,b\c becomes
			// a\,b\\c.
			sb.append(String.valueOf(v.elementAt(i)).replace("\\", "\\\\").replace(",", "\\,"));
		}
		return sb.toString();
	}

	public void setUnitString(String s) {
		Vector v = new Vector();
		if (s != null && s.length() > 0) {
			StringBuffer cur = new StringBuffer();
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				// A backslash takes the next character literally; a backslash that ends the text
				// is kept as it is.
				if (c == '\\' && i + 1 < s.length())
					cur.append(s.charAt(++i));
				else if (c == ',') {
					v.addElement(cur.toString());
					cur.setLength(0);
				} else
					cur.append(c);
			}
			v.addElement(cur.toString());
		}
		set(v);
	}
}
