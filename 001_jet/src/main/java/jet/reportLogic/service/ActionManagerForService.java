package jet.reportLogic.service;

import java.util.Vector;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.ActionException;
import jet.rptservice.api.infocenter.IReportViewCenter;

/**
 * The undo and redo stacks of one report view's design actions. The edit services add each done
 * action with the result information it gave (what changed, for the next run) and the view
 * center it was done on; undo, redo and cancel give that information back so that the report
 * runs again.
 */
public class ActionManagerForService {
	private int maxUndo;
	private int maxRedo;
	/** entries: Object[] { Action, Vector result info, IReportViewCenter } */
	private Vector undoStack = new Vector();
	private Vector redoStack = new Vector();

	public ActionManagerForService(int maxUndo, int maxRedo) {
		this.maxUndo = maxUndo;
		this.maxRedo = maxRedo;
	}

	/** How many actions the undo stack keeps. */
	public int getStackSize() {
		return maxUndo;
	}

	/**
	 * Records a done action; the oldest one drops off a full stack, and the redo stack is
	 * emptied.
	 */
	public void addAction(Action action, Vector resultInfo, IReportViewCenter viewCenter) {
		undoStack.addElement(new Object[] { action, resultInfo, viewCenter });
		while (undoStack.size() > maxUndo)
			undoStack.removeElementAt(0);
		redoStack.removeAllElements();
	}

	public boolean canUndo() {
		return !undoStack.isEmpty();
	}

	public boolean canRedo() {
		return !redoStack.isEmpty();
	}

	/** The view center the next undo works on; null when there is nothing to undo. */
	public IReportViewCenter getUndoActionRVC() {
		return undoStack.isEmpty() ? null : (IReportViewCenter) ((Object[]) undoStack.lastElement())[2];
	}

	/** The view center the next redo works on; null when there is nothing to redo. */
	public IReportViewCenter getRedoActionRVC() {
		return redoStack.isEmpty() ? null : (IReportViewCenter) ((Object[]) redoStack.lastElement())[2];
	}

	/**
	 * Undoes the last action and moves it to the redo stack.
	 *
	 * @return the result information of the undone action; empty when there was none
	 */
	public Vector undoActionForRstInfo() {
		Object[] entry = undoLast();
		if (entry != null) {
			redoStack.addElement(entry);
			while (redoStack.size() > maxRedo)
				redoStack.removeElementAt(0);
		}
		return resultInfo(entry);
	}

	/**
	 * Does the last undone action again and moves it back to the undo stack.
	 *
	 * @return the result information of the action; empty when there was none
	 */
	public Vector redoActionForRstInfo() {
		if (redoStack.isEmpty())
			return new Vector();
		Object[] entry = (Object[]) redoStack.remove(redoStack.size() - 1);
		try {
			((Action) entry[0]).doAction();
		} catch (ActionException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
		undoStack.addElement(entry);
		return resultInfo(entry);
	}

	/**
	 * Takes the last action back for good, as after an action that failed half way.
	 */
	public Vector cancelLastActionForRstInfo() {
		return resultInfo(undoLast());
	}

	public void clearStack() {
		undoStack.removeAllElements();
		redoStack.removeAllElements();
	}

	/** Takes the last action off the undo stack and undoes it; null when there is none. */
	private Object[] undoLast() {
		if (undoStack.isEmpty())
			return null;
		Object[] entry = (Object[]) undoStack.remove(undoStack.size() - 1);
		try {
			((Action) entry[0]).undoAction();
		} catch (ActionException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
		return entry;
	}

	/** A copy of the entry's result information; empty for none. */
	private static Vector resultInfo(Object[] entry) {
		Vector info = entry == null ? null : (Vector) entry[1];
		return info == null ? new Vector() : new Vector(info);
	}
}
