package jet.reportLogic.service;

import java.util.Vector;

import jet.reportLogic.action.ActionResultInfo;

/**
 * Helpers for the result lists of edits.
 */
public class ActionTool {

	/**
	 * Adds one object's result to a list of results. A later result on the same object replaces
	 * the operation of the one there (an insert stays an insert, and a remove wins) and the data
	 * level grows to cover both.
	 */
	public static void mergeResultInfo(Vector results, ActionResultInfo info) {
		if (info == null)
			return;
		for (int i = 0; i < results.size(); i++) {
			ActionResultInfo old = (ActionResultInfo) results.elementAt(i);
			if (old.getComponent() != info.getComponent())
				continue;
			int op = old.getOperation();
			if (info.getOperation() == 2)
				op = 2;
			else if (op != 1 && op != 2)
				op = info.getOperation();
			old.setOperation(op);
			old.setActionType(old.getActionType() | info.getActionType());
			if (old.getParentcomponent() == null)
				old.setParentcomponent(info.getParentcomponent());
			return;
		}
		results.addElement(info);
	}
}
