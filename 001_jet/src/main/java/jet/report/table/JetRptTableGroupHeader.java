package jet.report.table;

/**
 * The header row of a table group.
 */
public class JetRptTableGroupHeader extends JetRptTableRowObject {

	public JetRptTableGroupHeader() {
	}
}
