package jet.report;

/**
 * The title of a crosstab header column field: the text shown over the header values of a column.
 */
public class JetRptCTHdDBTitleField extends JetRptTextField {

	public JetRptCTHdDBTitleField() {
	}

	/** The instance name of the header field the title is over. */
	public jet.controls.JetString headerField = new jet.controls.JetString(this, "HeaderField");

	/** Whether the text lies on the x (column) axis, and its level on its axis. */
	public jet.controls.JetBoolean isXheader = new jet.controls.JetBoolean(this, "IsXHeader");
	public jet.controls.JetNumber depth = new jet.controls.JetNumber(this, "Depth");
}
