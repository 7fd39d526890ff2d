package jet.report;

/**
 * A fixed text in a crosstab header.
 */
public class JetRptCTHdTextField extends JetRptTextField {

	public JetRptCTHdTextField() {
	}

	/** Whether the text lies on the x (column) axis, and its level on its axis. */
	public jet.controls.JetBoolean isXheader = new jet.controls.JetBoolean(this, "IsXHeader");
	public jet.controls.JetNumber depth = new jet.controls.JetNumber(this, "Depth");
}
