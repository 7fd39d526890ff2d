package jet.controls;

/**
 * A property holding a list of strings, kept as one comma separated text.
 */
public class JetStringList extends JetString {

	public JetStringList(JetObject owner, String name) {
		super(owner, name);
	}

	public JetStringList(JetObject owner, String name, String defaultValue) {
		super(owner, name, defaultValue);
	}

	/** The strings of the list (null when the list is empty). */
	public java.util.Vector getList() {
		String s = get();
		if (s == null || s.length() == 0)
			return null;
		java.util.Vector v = new java.util.Vector();
		String[] a = s.split(",");
		for (int i = 0; i < a.length; i++)
			v.addElement(a[i]);
		return v;
	}
}
