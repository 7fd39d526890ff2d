package jet.universe;

import jet.controls.JetObject;

/**
 * A node of a catalog's class tree (the built-in and user defined report object classes).
 */
public class JetUClassTreeNode extends JetUResourceContainer {

	public JetUClassTreeNode() {
	}

	public JetUClassTreeNode(String name, String desc) {
		super(name, desc);
	}

	/** The folder of the catalog (where the class tree keeps its files). */
	public String getTempPath() {
		JetUUniverse u = getUniverse();
		return u == null ? null : u.getFilePath();
	}

	/** A node of the given node's class made from this one: its properties and children go over. */
	public JetObject changeTo(JetUClassTreeNode node) {
		JetObject.copyProperties(node, this);
		java.util.Vector v = getChildren();
		for (int i = 0; i < v.size(); i++)
			node.add((JetObject) v.elementAt(i));
		return node;
	}
}
