package jet.report.mode.actions;

import jet.controls.JetObject;
import jet.report.JetRptContainer;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptAction;

/**
 * An action of a report: its children are the steps it runs.
 */
public class JetRptAction extends JetRptContainer implements RptAction {

	public JetRptAction() {
	}

	public String getInstancePrefix() {
		return "Action";
	}

	public RptAction cloneThis() {
		return (RptAction) deepDupWithName();
	}

	public boolean equalAs(RptAction other) {
		return other instanceof JetObject && JetRptMode.sameContent(this, (JetObject) other);
	}
}
