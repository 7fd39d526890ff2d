package jet.report;

/**
 * A column of the data shown in a row or column header of a crosstab.
 */
public class JetRptCTHdDBField extends JetRptDBField {

	public JetRptCTHdDBField() {
	}
}
