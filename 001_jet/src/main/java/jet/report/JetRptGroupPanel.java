package jet.report;

/**
 * A group of a report body: the records are grouped by a column, with a header and a footer panel.
 */
public class JetRptGroupPanel extends JRObjectTemplate {

	public JetRptGroupPanel() {
	}
}
