package jet.reportLogic.objectLogic;

import jet.controls.JetObject;

import jet.report.mode.actions.JetRptActionContainer;
import jet.report.mode.common.RptAction;

/**
 * Keeps the actions of a report in its action container, each held once.
 */
public interface EventActionLogic {

	/**
	 * Adds action to container unless an equal action is there already; returns the action the
	 * container holds. Without a container the action itself is returned.
	 */
	public RptAction addActionToActionContainer(JetRptActionContainer container, RptAction action);

	/** Takes action out of container when it is there and no item refers to it any more. */
	public void removeActionFromActionContainer(JetRptActionContainer container, RptAction action);

	/** An argument holding a constant text. */
	public jet.report.mode.common.cusAction.ArgExp createConstArgExp(String value);

	/** An argument whose value is taken from a report object when the action runs. */
	public jet.report.mode.common.cusAction.ArgExp createJRObjArgExp(JetObject obj);

	/** The parameter of a "set parameter" step: the parameter's name and the value to set. */
	public jet.report.mode.common.cusAction.CustomActionParam createCustomSetParamActParam(
			jet.report.mode.common.cusAction.ArgExp name, jet.report.mode.common.cusAction.ArgExp value);

	/** A step that runs on a target (kind targetType, named by target) with the given parameters. */
	public jet.report.mode.common.cusAction.CustomAtomicAction createCustomAction(int actionType, String targetReport,
			jet.report.mode.common.cusAction.ArgExp target, int targetType, jet.report.mode.common.cusAction.ArgExp condition,
			jet.report.mode.common.cusAction.ArgExp result, jet.report.mode.common.cusAction.CustomActionParam[] params);

	/** An action that runs the steps in order. */
	public RptAction createAction(jet.report.mode.common.cusAction.CustomAtomicAction[] steps);
}
