package jet.report.mode.common.cusAction;

import jet.controls.JetReference;
import jet.controls.JetString;
import jet.report.JetRptObject;

/**
 * An argument of a custom action: a constant text, or a report object whose value is taken when
 * the action runs.
 */
public class ArgExp extends JetRptObject {

	public JetString constant = new JetString(this, "Constant");
	public JetReference object = new JetReference(this, "Object");

	public ArgExp() {
	}

	public String getInstancePrefix() {
		return "ArgExp";
	}
}
