package jet.report;

/**
 * A crosstab of a report: a data container whose cells summarize its records by row and column
 * values.
 */
public class JetRptCTCrossTab extends JetRptDataContainer {

	public JetRptCTCrossTab() {
	}

	public String getInstancePrefix() {
		return "CrossTab";
	}
}
