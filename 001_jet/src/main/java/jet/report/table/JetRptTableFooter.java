package jet.report.table;

/**
 * The footer row of a table: laid out once, after the records.
 */
public class JetRptTableFooter extends JetRptTableRowObject {

	public JetRptTableFooter() {
	}
}
