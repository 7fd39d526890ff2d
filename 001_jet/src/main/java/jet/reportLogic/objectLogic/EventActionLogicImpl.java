package jet.reportLogic.objectLogic;

import java.util.Vector;

import jet.controls.JetObject;
import jet.report.mode.actions.JetRptActionContainer;
import jet.report.mode.common.RptAction;

/**
 * The EventActionLogic that ObjectLogicFactory hands out.
 */
final class EventActionLogicImpl implements EventActionLogic {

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
		if (a.getParent() == container && a.getRefObjects().size() == 0)
			ObjectLogicFactory.getBasicComponentLogic().remove(a);
	}
}
