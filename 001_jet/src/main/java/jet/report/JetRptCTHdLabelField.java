package jet.report;

/**
 * The label of an aggregate in a crosstab header: the text shown for the aggregate of the given
 * index at a level of its axis.
 */
public class JetRptCTHdLabelField extends JetRptTextField {
	/** The index of the aggregate the label names, and the label's level on its axis. */
	public jet.controls.JetNumber index = new jet.controls.JetNumber(this, "Index");
	public jet.controls.JetNumber depth = new jet.controls.JetNumber(this, "Depth");
	public jet.controls.JetBoolean isXheader = new jet.controls.JetBoolean(this, "IsXHeader");

	public JetRptCTHdLabelField() {
	}
}
