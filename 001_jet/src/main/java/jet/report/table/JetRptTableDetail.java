package jet.report.table;

/**
 * The detail row of a table: laid out once per record.
 */
public class JetRptTableDetail extends JetRptTableRowObject {
	/** The block of records the viewer shows. */
	public jet.controls.JetNumber currentBlockIndex = new jet.controls.JetNumber(this, "CurrentBlockIndex");


	public JetRptTableDetail() {
	}
}
