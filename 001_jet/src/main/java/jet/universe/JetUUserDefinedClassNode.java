package jet.universe;

/**
 * A user defined class of the catalog's class tree (its children are the classes derived from it).
 */
public class JetUUserDefinedClassNode extends JetUClassTreeNode {

	public JetUUserDefinedClassNode() {
	}

	public JetUUserDefinedClassNode(String name, String desc) {
		super(name, desc);
	}
}
