package jet.report;

/**
 * The title text of a titled container (table, chart, crosstab).
 */
public class JetRptTitleTextField extends JetRptTextField {

	public JetRptTitleTextField() {
	}

	/** The container whose title this is. */
	public jet.controls.JetReference belongTo = new jet.controls.JetReference(this, "BelongTo");

	public JRObjectTemplate getBelongTo() {
		Object o = belongTo.getObject();
		return o instanceof JRObjectTemplate ? (JRObjectTemplate) o : null;
	}

	public void setBelongTo(JRObjectTemplate container) {
		belongTo.setObject(container);
	}
}
