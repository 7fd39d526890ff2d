package jet.universe;

/**
 * A security policy (access control list) of a data source: its name and description say which
 * records of the data source a user may see.
 */
public class JetUAcl extends JetUResourceEntity {

	public JetUAcl() {
	}

	public JetUAcl(String name, String description) {
		super(name, description);
	}

	public String getInstancePrefix() {
		return "Acl";
	}
}
