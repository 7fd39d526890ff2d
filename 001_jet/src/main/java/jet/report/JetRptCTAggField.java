package jet.report;

/**
 * A summary field in the cells of a crosstab.
 */
public class JetRptCTAggField extends JetRptDBField {

	public JetRptCTAggField() {
	}
}
