package jet.report.navigation;

import jet.controls.JetReference;
import jet.controls.JetString;
import jet.report.JRObjectTemplate;

/**
 * An item of a navigation bar: its text and the mode (with its button renderer) it runs.
 */
public class JetRptNavigationItem extends JRObjectTemplate {

	public JetString text = new JetString(this, "Text");
	public JetReference itemMode = new JetReference(this, "ItemMode");

	public JetRptNavigationItem() {
	}

	public String getInstancePrefix() {
		return "NavigationItem";
	}
}
