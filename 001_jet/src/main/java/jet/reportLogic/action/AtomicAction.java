package jet.reportLogic.action;

/**
 * One undoable step of an edit: doAction makes the change and returns the object it produced or
 * changed, undoAction puts back what was there before.
 */
public abstract class AtomicAction {

	public abstract Object doAction() throws ActionException;

	public abstract void undoAction() throws ActionException;
}
