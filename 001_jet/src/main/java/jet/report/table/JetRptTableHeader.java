package jet.report.table;

/**
 * The header row of a table: laid out once, before the records.
 */
public class JetRptTableHeader extends JetRptTableRowObject {

	public JetRptTableHeader() {
	}
}
