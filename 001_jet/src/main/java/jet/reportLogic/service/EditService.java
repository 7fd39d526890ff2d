package jet.reportLogic.service;

import java.util.Vector;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.action.ActionResultInfo;
import jet.rptservice.api.infocenter.IReportViewCenter;

/**
 * The base of the design edit services: each edit builds one composite Action, does it, records it
 * on the view's undo stack (ActionManagerForService) and answers the result information that
 * tells the caller what to run again. The action group, set before each run, collects the
 * actions that one design request does.
 */
public abstract class EditService {

	protected Vector actionGroup;

	/** The actions of the current design request are added to this group too. */
	public void setActionGroup(Vector actionGroup) {
		this.actionGroup = actionGroup;
	}

	/**
	 * Does the action, records it for undo and gives its result information: the action's
	 * ActionResultInfo results, merged.
	 */
	protected Vector perform(ActionManagerForService am, Action action, IReportViewCenter rvc) {
		Vector done;
		try {
			done = action.doAction();
		} catch (ActionException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
		Vector info = new Vector();
		for (int i = 0; done != null && i < done.size(); i++) {
			Object o = done.elementAt(i);
			if (o instanceof ActionResultInfo)
				ActionTool.mergeResultInfo(info, (ActionResultInfo) o);
		}
		if (am != null)
			am.addAction(action, info, rvc);
		if (actionGroup != null)
			actionGroup.addElement(action);
		return info;
	}

	/**
	 * Does one step on a report object as an action of its own, records it for undo and gives the
	 * result information: the object with the operation (1 insert, 2 remove, 3 change, 4
	 * affected) and the data level (1 style ... 31 all data) the step reaches.
	 */
	protected Vector perform(ActionManagerForService am, jet.reportLogic.action.AtomicAction step,
			jet.controls.JetObject component, int operation, int level, IReportViewCenter rvc) {
		Action action = new Action();
		action.addAtomicAction(step);
		try {
			action.doAction();
		} catch (ActionException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
		Vector info = new Vector();
		ActionResultInfo ri = new ActionResultInfo(component);
		ri.setOperation(operation);
		ri.setActionType(level);
		if (component != null && component.getParent() instanceof jet.controls.JetObject)
			ri.setParentcomponent((jet.controls.JetObject) component.getParent());
		info.addElement(ri);
		if (am != null)
			am.addAction(action, info, rvc);
		if (actionGroup != null)
			actionGroup.addElement(action);
		return info;
	}

	/** An edit this build of the designer does not carry out yet. */
	protected UnsupportedOperationException notAvailable(String edit) {
		return new UnsupportedOperationException("The design edit " + edit + " is not available");
	}
}
