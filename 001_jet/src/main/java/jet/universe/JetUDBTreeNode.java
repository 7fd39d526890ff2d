package jet.universe;

import jet.controls.JetObject;

/**
 * A node of a catalog's data source tree (connections, table views, queries, fields, parameters...).
 */
public class JetUDBTreeNode extends JetObject {

	public JetUDBTreeNode() {
	}

	/** The name of the node as a catalog resource; a node that is no resource has none. */
	public String getResourceName() {
		return null;
	}
}
