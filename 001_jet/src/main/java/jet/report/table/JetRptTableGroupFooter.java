package jet.report.table;

/**
 * The footer row of a table group.
 */
public class JetRptTableGroupFooter extends JetRptTableRowObject {

	public JetRptTableGroupFooter() {
	}
}
