package jet.reportLogic.action;

import jet.controls.JetObject;

/**
 * What an edit did to one report object: the object, its parent, the operation (1 insert,
 * 2 remove, 3 change, 4 affected) and the data level the change reaches (1 style ... 31 all
 * data).
 */
public class ActionResultInfo {
	private JetObject component;
	private JetObject parentcomponent;
	private int actionType;
	private int operation;

	public ActionResultInfo(JetObject component) {
		this.component = component;
	}

	public JetObject getComponent() {
		return component;
	}

	public JetObject getParentcomponent() {
		return parentcomponent;
	}

	public void setParentcomponent(JetObject parentcomponent) {
		this.parentcomponent = parentcomponent;
	}

	/** The data level the change reaches. */
	public int getActionType() {
		return actionType;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

	public int getOperation() {
		return operation;
	}

	public void setOperation(int operation) {
		this.operation = operation;
	}

	@Override
	public String toString() {
		return "ActionResultInfo[" + component + ", op " + operation + ", level " + actionType + "]";
	}
}
