package jet.reportset;

import jet.report.JetRptContainer;

/**
 * The folder of a report set that holds its data sets.
 */
public class JetRptDataSets extends JetRptContainer {

	public JetRptDataSets() {
		setInstName("DataSets");
	}
}
