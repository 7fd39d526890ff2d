package jet.report;

/**
 * A crosstab of a report: a data container whose cells summarize its records by row and column
 * values.
 */
public class JetRptCTCrossTab extends JetRptDataContainer {
	/** The row and column block the viewer shows of a crosstab laid out in blocks. */
	public jet.controls.JetNumber currentRowBlockIndex = new jet.controls.JetNumber(this, "CurrentRowBlockIndex");
	public jet.controls.JetNumber currentColBlockIndex = new jet.controls.JetNumber(this, "CurrentColBlockIndex");


	public JetRptCTCrossTab() {
	}

	public String getInstancePrefix() {
		return "CrossTab";
	}
}
