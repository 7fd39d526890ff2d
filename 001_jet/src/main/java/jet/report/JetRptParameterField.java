package jet.report;

/**
 * A field that shows the value of a report parameter.
 */
public class JetRptParameterField extends JetRptField {

	public JetRptParameterField() {
	}
}
