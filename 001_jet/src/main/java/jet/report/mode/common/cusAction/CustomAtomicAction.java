package jet.report.mode.common.cusAction;

import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.report.JetRptContainer;

/**
 * One step of an action that runs a function on a target: the action type, the target's kind
 * and name (an argument), the function name and its parameters (CustomActionParam children).
 */
public class CustomAtomicAction extends JetRptContainer {

	public JetNumber actionType = new JetNumber(this, "ActionType");
	public JetString targetReport = new JetString(this, "TargetReport");
	public JetNumber targetType = new JetNumber(this, "TargetType");
	public JetString functionName = new JetString(this, "FunctionName");

	public CustomAtomicAction() {
	}

	public String getInstancePrefix() {
		return "CustomAtomicAction";
	}

	public void setFunctionName(String name) {
		functionName.set(name);
	}
}
