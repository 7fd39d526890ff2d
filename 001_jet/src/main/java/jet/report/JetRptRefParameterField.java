package jet.report;

/**
 * A field that shows the value of a parameter the report refers to from another report.
 */
public class JetRptRefParameterField extends JetRptParameterField {

	public JetRptRefParameterField() {
	}
}
