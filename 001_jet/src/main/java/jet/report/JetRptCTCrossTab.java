package jet.report;

/**
 * A crosstab of a report: a data container whose cells summarize its records by row and column
 * values.
 */
public class JetRptCTCrossTab extends JetRptDataContainer {
	/** The row and column block the viewer shows of a crosstab laid out in blocks. */
	public jet.controls.JetNumber currentRowBlockIndex = new jet.controls.JetNumber(this, "CurrentRowBlockIndex");
	public jet.controls.JetNumber currentColBlockIndex = new jet.controls.JetNumber(this, "CurrentColBlockIndex");
	/** The cells shown before the crosstab is broken into blocks; whether column totals lie left of the data and row totals above it; whether aggregate labels repeat. */
	public jet.controls.JetNumber boundaryValue = new jet.controls.JetNumber(this, "BoundaryValue");
	public jet.controls.JetBoolean columnTotalOnLeft = new jet.controls.JetBoolean(this, "ColumnTotalOnLeft");
	public jet.controls.JetBoolean rowTotalOnTop = new jet.controls.JetBoolean(this, "RowTotalOnTop");
	public jet.controls.JetBoolean repeatAgg = new jet.controls.JetBoolean(this, "RepeatAgg");
	/** Whether the browser may expand and collapse the crosstab's headers (read by name). */
	public jet.controls.JetBoolean canExpandData = new jet.controls.JetBoolean(this, "canExpandData");


	public JetRptCTCrossTab() {
	}

	public String getInstancePrefix() {
		return "CrossTab";
	}

	/** The type code of a crosstab (the exporters' and the component library's case 34). */
	public int getObjectType() {
		return 34;
	}

	/**
	 * Whether the crosstab is suppressed: bFSuppressed when it is decided per record by the boolean
	 * column cFSuppressed, else bNSuppressed as the engine resolved it for the run;
	 * bNSuppressedIfNoRecords: suppressed when its data container has no record.
	 */
	public transient boolean bFSuppressed;
	public transient String cFSuppressed;
	public transient boolean bNSuppressed;
	public transient boolean bNSuppressedIfNoRecords;
	/** Whether the crosstab is left out when its data has no record. */
	public jet.controls.JetBoolean suppressEmpty = new jet.controls.JetBoolean(this, "SuppressEmpty");
}
