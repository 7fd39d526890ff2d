package jet.report.table;

/**
 * A table column that shows the summaries of the detail columns.
 */
public class JetRptTableSummaryColumn extends JetRptTableColumn {

	public JetRptTableSummaryColumn() {
	}

	/** A column showing the summaries of the data. */
	public JetRptTableSummaryColumn(String bindDataName) {
		setBindDataName(bindDataName);
	}
}
