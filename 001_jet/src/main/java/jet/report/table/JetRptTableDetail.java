package jet.report.table;

/**
 * The detail row of a table: laid out once per record.
 */
public class JetRptTableDetail extends JetRptTableRowObject {

	public JetRptTableDetail() {
	}
}
