package jet.controls;

/**
 * A property that refers to several objects by name.
 */
public class JetReferences extends JetVector {

	public JetReferences(JetObject owner, String name) {
		super(owner, name);
	}
}
