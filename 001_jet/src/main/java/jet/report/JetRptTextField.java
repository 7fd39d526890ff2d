package jet.report;

import jet.controls.JetString;

/**
 * A field that shows a fixed text.
 */
public class JetRptTextField extends JetRptField {

	public JetString text = new JetString(this, "Text");

	public JetRptTextField() {
	}

	/** The type code of a text field (label). */
	public int getObjectType() {
		return 257;
	}

	/** The column a text field is bound to (a filter or sort on it works on that column). */
	public JetString bindColumn = new JetString(this, "BindColumn");
	/** The filter options the viewer offers on the field (jet.controls.JetOptionList bits). */
	public jet.controls.JetOptionList filterOptions = new jet.controls.JetOptionList(this, "FilterOptions");
}
