/*
 * Builds report event actions and registers them in action containers. The create methods each
 * return a new object already marked editable. The two container methods route every change
 * through ObjectLogicFactory's basic component logic. An add may hand back an action already in
 * the container, so callers must keep the returned action.
 */
package jet.reportLogic.objectLogic;

import java.util.Vector;

import jet.controls.JetObject;
import jet.report.mode.actions.JetRptAction;
import jet.report.mode.actions.JetRptActionContainer;
import jet.report.mode.common.cusAction.ArgExp;
import jet.report.mode.common.cusAction.CustomActionParam;
import jet.report.mode.common.cusAction.CustomAtomicAction;
import jet.report.mode.common.RptAction;

/**
 * The EventActionLogic that ObjectLogicFactory hands out.
 */
final class EventActionLogicImpl implements EventActionLogic {

	/**
	 * When either argument is null, the passed action comes back and nothing is added. A match is
	 * the same object or one for which equalAs holds, and the first match in child order wins.
	 */
	public RptAction addActionToActionContainer(JetRptActionContainer container, RptAction action) {
		if (container == null || action == null)
			return action;
		Vector v = container.getChildren();
		for (int i = 0; i < v.size(); i++) {
			RptAction a = (RptAction) v.elementAt(i);
			if (a == action || a.equalAs(action))
				return a;
		}
		ObjectLogicFactory.getBasicComponentLogic().add(container, (JetObject) action);
		return action;
	}

	public void removeActionFromActionContainer(JetRptActionContainer container, RptAction action) {
		if (container == null || action == null)
			return;
		JetObject a = (JetObject) action;
		// The action is left in place, and the call does nothing, when it belongs to another
		// parent or is still referenced by any object.
		if (a.getParent() == container && a.getRefObjects().size() == 0)
			ObjectLogicFactory.getBasicComponentLogic().remove(a);
	}

	public ArgExp createConstArgExp(String value) {
		ArgExp exp = new ArgExp();
		exp.setEditable();
		exp.constant.set(value);
		return exp;
	}

	public ArgExp createJRObjArgExp(JetObject obj) {
		ArgExp exp = new ArgExp();
		exp.setEditable();
		exp.object.setObject(obj);
		return exp;
	}

	public CustomActionParam createCustomSetParamActParam(ArgExp name, ArgExp value) {
		CustomActionParam param = new CustomActionParam(name, value);
		param.setEditable();
		return param;
	}

	/**
	 * Children are added in a fixed order: target, condition, result, then each parameter. Null
	 * arguments and a null params array are skipped, so the positions shift when any of them is
	 * missing.
	 */
	public CustomAtomicAction createCustomAction(int actionType, String targetReport, ArgExp target, int targetType,
			ArgExp condition, ArgExp result, CustomActionParam[] params) {
		CustomAtomicAction step = new CustomAtomicAction();
		step.setEditable();
		step.actionType.set(actionType);
		step.targetReport.set(targetReport);
		step.targetType.set(targetType);
		if (target != null)
			step.add(target);
		if (condition != null)
			step.add(condition);
		if (result != null)
			step.add(result);
		for (int i = 0; params != null && i < params.length; i++)
			step.add(params[i]);
		return step;
	}

	public RptAction createAction(CustomAtomicAction[] steps) {
		JetRptAction action = new JetRptAction();
		action.setEditable();
		for (int i = 0; steps != null && i < steps.length; i++)
			action.add(steps[i]);
		return action;
	}
}
