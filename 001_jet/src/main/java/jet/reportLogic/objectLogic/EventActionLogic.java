package jet.reportLogic.objectLogic;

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
}
