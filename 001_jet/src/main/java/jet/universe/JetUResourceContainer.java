/*
 * Keeps child resources in a Vector made on first use, and points each child's parent at this
 * container on add and clears it on remove.
 */
package jet.universe;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;

/**
 * A catalog resource that holds other resources.
 */
public class JetUResourceContainer extends JetUResourceEntity implements JetContainable {

	protected Vector children;

	public JetUResourceContainer() {
	}

	public JetUResourceContainer(String name, String description) {
		super(name, description);
	}

	public Vector getChildren() {
		if (children == null)
			children = new Vector();
		return children;
	}

	public void add(JetObject child) {
		getChildren().addElement(child);
		child.setParent(this);
	}

	/**
	 * An index outside 0..size appends: with three children, -1 or 5 adds at the end, and 3 also
	 * inserts last.
	 */
	public JetObject add(JetObject child, int index) {
		if (index < 0 || index > getChildren().size())
			getChildren().addElement(child);
		else
			getChildren().insertElementAt(child, index);
		child.setParent(this);
		return child;
	}

	/**
	 * Only the first occurrence is removed; the parent is cleared only if it still points here.
	 */
	public boolean remove(JetObject child) {
		boolean b = getChildren().removeElement(child);
		if (b && child.getParent() == this)
			child.setParent(null);
		return b;
	}

	/** The child with the given resource name, case ignored. */
	public JetUResourceEntity getChildByResourceName(String name) {
		// A null name never matches, and children that are not resources are skipped; the first
		// match ignoring case wins.
		Vector v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Object o = v.elementAt(i);
			if (o instanceof JetUResourceEntity && name != null && name.equalsIgnoreCase(((JetUResourceEntity) o).getResourceName()))
				return (JetUResourceEntity) o;
		}
		return null;
	}
}
