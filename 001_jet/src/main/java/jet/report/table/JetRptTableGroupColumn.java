package jet.report.table;

/**
 * A table column that shows the value of a group.
 */
public class JetRptTableGroupColumn extends JetRptTableColumn {

	public JetRptTableGroupColumn() {
	}
}
