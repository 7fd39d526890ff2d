package jet.report;

/**
 * A control on the report that filters the records of its data container by a column's values.
 */
public class JetRptFilterControl extends JetRptField {

	public JetRptFilterControl() {
	}
}
