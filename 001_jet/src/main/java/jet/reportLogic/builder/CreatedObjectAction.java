package jet.reportLogic.builder;

import jet.controls.JetObject;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.action.AtomicAction;

/**
 * The step of a create builder: doing it gives the new object (made once, the same one on redo);
 * undoing it takes the object out of the container it was put in since.
 */
class CreatedObjectAction extends AtomicAction {

	private final JetObject object;

	CreatedObjectAction(JetObject object) {
		this.object = object;
	}

	public Object doAction() throws ActionException {
		return object;
	}

	public void undoAction() throws ActionException {
		if (object.getParent() != null)
			object.getParent().remove(object);
	}
}
