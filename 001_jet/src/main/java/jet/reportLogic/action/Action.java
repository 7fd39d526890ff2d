package jet.reportLogic.action;

import java.util.Vector;

/**
 * An edit made of atomic steps: done in order, undone in reverse order.
 */
public class Action {

	private Vector atomicActions = new Vector();
	private boolean done;

	public void addAtomicAction(AtomicAction action) {
		atomicActions.addElement(action);
	}

	public Vector getAtomicActions() {
		return atomicActions;
	}

	/** Does every step; returns what each step produced, in order. */
	public Vector doAction() throws ActionException {
		Vector results = new Vector();
		int i = 0;
		try {
			for (; i < atomicActions.size(); i++) {
				Object o = ((AtomicAction) atomicActions.elementAt(i)).doAction();
				if (o != null)
					results.addElement(o);
			}
		} catch (ActionException e) {
			while (--i >= 0)
				((AtomicAction) atomicActions.elementAt(i)).undoAction();
			throw e;
		}
		done = true;
		return results;
	}

	/** Undoes the steps of a done action, last first. */
	public void undoAction() throws ActionException {
		if (!done)
			return;
		for (int i = atomicActions.size() - 1; i >= 0; i--)
			((AtomicAction) atomicActions.elementAt(i)).undoAction();
		done = false;
	}

	public boolean isDone() {
		return done;
	}
}
