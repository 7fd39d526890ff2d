/*
 * Keeps an ordered list of child report objects, setting each added child's parent to this
 * container and clearing it on removal.
 */
package jet.report;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;

/**
 * A report object that holds child objects, in order.
 */
public class JetRptContainer extends JetRptObject implements JetContainable {

	protected Vector children = new Vector();

	public JetRptContainer() {
	}

	/**
	 * Hands out the live vector, so callers that change it directly skip the parent updates of add
	 * and remove.
	 */
	public Vector getChildren() {
		return children;
	}

	public void add(JetObject child) {
		children.addElement(child);
		child.setParent(this);
	}

	public void add(JetObject child, int index) {
		// An index above the size makes Vector throw before the parent is set.
		children.insertElementAt(child, index);
		child.setParent(this);
	}

	public boolean remove(JetObject child) {
		boolean b = children.removeElement(child);
		// Only the first equal entry is removed, and the parent is cleared only if it still names
		// this container.
		if (b && child.getParent() == this)
			child.setParent(null);
		return b;
	}
}
