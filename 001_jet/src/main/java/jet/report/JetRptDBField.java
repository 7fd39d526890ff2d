package jet.report;

/**
 * A field that shows the value of a data column (a field of the data set).
 */
public class JetRptDBField extends JetRptField {

	public JetRptDBField() {
	}
}
