package jet.controls;

/**
 * A reference whose name is qualified by the referred object's container.
 */
public class JetQualifyReference extends JetReference {

	public JetQualifyReference(JetObject owner, String name) {
		super(owner, name);
	}
}
