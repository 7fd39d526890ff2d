package jet.report;

/**
 * A field whose value the report computes (a formula, summary, page number or a column of the
 * data set shown through the business view).
 */
public class JetRptSystemField extends JetRptField {

	public JetRptSystemField() {
	}
}
