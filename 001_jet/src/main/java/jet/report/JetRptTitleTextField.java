package jet.report;

/**
 * The title text of a titled container (table, chart, crosstab).
 */
public class JetRptTitleTextField extends JetRptTextField {

	public JetRptTitleTextField() {
	}
}
