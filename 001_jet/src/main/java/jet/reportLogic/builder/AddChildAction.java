package jet.reportLogic.builder;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.report.JetRptContainer;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.action.AtomicAction;

/**
 * The step of the insert builders: doing it puts the object into the container (at index, or at
 * the end when the index is out of range) and gives the object; undoing it takes the object out
 * again.
 */
class AddChildAction extends AtomicAction {

	private final JetContainable parent;
	private final JetObject child;
	private final int index;

	AddChildAction(JetContainable parent, JetObject child, int index) {
		this.parent = parent;
		this.child = child;
		this.index = index;
	}

	public Object doAction() throws ActionException {
		if (parent == null || child == null)
			throw new ActionException("Nothing to insert");
		if (child.getParent() != null)
			child.getParent().remove(child);
		if (parent instanceof JetRptContainer && index >= 0
				&& index <= ((JetRptContainer) parent).getChildren().size())
			((JetRptContainer) parent).add(child, index);
		else
			parent.add(child);
		return child;
	}

	public void undoAction() throws ActionException {
		parent.remove(child);
	}
}
