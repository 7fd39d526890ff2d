package jet.report;

/**
 * A box of text: a text field that lays out several lines.
 */
public class JetRptTextBox extends JetRptTextField {

	public JetRptTextBox() {
	}
}
