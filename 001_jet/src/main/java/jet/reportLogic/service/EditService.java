package jet.reportLogic.service;

import java.util.Vector;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.action.ActionResultInfo;
import jet.controls.JetObject;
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
		return record(am, action, info, rvc);
	}

	/**
	 * Does the action as perform does and adds each of the objects to its result information with
	 * the operation (1 insert, 2 remove, 3 change) at every data level.
	 */
	protected Vector perform(ActionManagerForService am, Action action, java.util.List objects, int operation,
			IReportViewCenter rvc) {
		Vector info = perform(am, action, rvc);
		for (int i = 0; i < objects.size(); i++)
			ActionTool.mergeResultInfo(info, resultOf((JetObject) objects.get(i), operation));
		return info;
	}

	/** Records the done action with its result information for undo and in the request's action group. */
	private Vector record(ActionManagerForService am, Action action, Vector info, IReportViewCenter rvc) {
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
		return record(am, action, info, rvc);
	}

	/**
	 * A step that grows the object's container (a template or a section) so that it holds the
	 * object where the object stands when the step runs; undo gives the container its old size.
	 */
	protected static jet.reportLogic.action.AtomicAction fitParent(final JetObject obj) {
		return new jet.reportLogic.action.AtomicAction() {
			private jet.controls.JetUnitNumber w, h;
			private int oldW, oldH;

			public Object doAction() {
				Object p = obj.getParent();
				if (!(obj instanceof jet.report.JRObjectTemplate))
					return null;
				jet.report.JRObjectTemplate o = (jet.report.JRObjectTemplate) obj;
				if (p instanceof jet.report.JRObjectTemplate) {
					w = ((jet.report.JRObjectTemplate) p).width;
					h = ((jet.report.JRObjectTemplate) p).height;
				} else if (p instanceof jet.report.JetRptSection) {
					w = ((jet.report.JetRptSection) p).width;
					h = ((jet.report.JetRptSection) p).height;
				} else
					return null;
				oldW = w.getUnit();
				oldH = h.getUnit();
				w.setUnitValue(Math.max(oldW, o.x.getUnit() + o.width.getUnit()));
				h.setUnitValue(Math.max(oldH, o.y.getUnit() + o.height.getUnit()));
				return null;
			}

			public void undoAction() {
				if (w == null)
					return;
				w.setUnitValue(oldW);
				h.setUnitValue(oldH);
			}
		};
	}

	/** The result of an edit on the object: the operation (1 insert, 2 remove, 3 change) at every data level (31). */
	protected static ActionResultInfo resultOf(JetObject obj, int operation) {
		ActionResultInfo ri = new ActionResultInfo(obj);
		ri.setOperation(operation);
		ri.setActionType(31);
		if (obj != null && obj.getParent() instanceof JetObject)
			ri.setParentcomponent((JetObject) obj.getParent());
		return ri;
	}

	/** An edit this build of the designer does not carry out yet. */
	protected UnsupportedOperationException notAvailable(String edit) {
		return new UnsupportedOperationException("The design edit " + edit + " is not available");
	}
}
