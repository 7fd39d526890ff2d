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
}
