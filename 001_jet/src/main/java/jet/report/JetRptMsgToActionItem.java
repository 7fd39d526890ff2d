package jet.report;

import jet.controls.JetReference;
import jet.controls.JetString;

/**
 * An entry of an object's message handling: the message it listens for and the action it runs.
 */
public class JetRptMsgToActionItem extends JetRptObject {

	public JetString message = new JetString(this, "Message");
	public JetReference action = new JetReference(this, "Action");

	public JetRptMsgToActionItem() {
	}

	public String getInstancePrefix() {
		return "MsgToActionItem";
	}
}
