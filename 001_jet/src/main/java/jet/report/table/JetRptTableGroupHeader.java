package jet.report.table;

/**
 * The header row of a table group.
 */
public class JetRptTableGroupHeader extends JetRptTableRowObject {

	public JetRptTableGroupHeader() {
	}

	/** The group the header belongs to, or null. */
	public JetRptTableGroup getTableGroup() {
		return getParent() instanceof JetRptTableGroup ? (JetRptTableGroup) getParent() : null;
	}
}
