package jet.report;

/**
 * A fixed text in a crosstab header.
 */
public class JetRptCTHdTextField extends JetRptTextField {

	public JetRptCTHdTextField() {
	}
}
