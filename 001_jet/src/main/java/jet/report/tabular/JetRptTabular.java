package jet.report.tabular;

import jet.report.JetRptDataContainer;


/**
 * A free-form table of a report whose cells are laid out on a grid (Tabular).
 */
public class JetRptTabular extends JetRptDataContainer {

	public JetRptTabular() {
	}

	public String getInstancePrefix() {
		return "Tabular";
	}
}
