package jet.controls;

/**
 * A text property.
 */
public class JetString extends JetProperty {

	/** A text property whose value starts empty (""). */
	public JetString(JetObject owner, String name) {
		super(owner, name, "");
	}

	public JetString(JetObject owner, String name, String defaultValue) {
		super(owner, name, defaultValue);
	}

	public String get() {
		return (String) value;
	}

	public void set(String s) {
		setObject(s);
	}

	public int getPropType() {
		return TYPE_STRING;
	}

	/** Whether both hold the same text. */
	public boolean equal(JetString s) {
		String a = get(), b = s == null ? null : s.get();
		return a == null ? b == null : a.equals(b);
	}
}
