package jet.report;

import jet.controls.JetString;

/**
 * A field that shows a fixed text.
 */
public class JetRptTextField extends JetRptField {

	public JetString text = new JetString(this, "Text");

	public JetRptTextField() {
	}
}
