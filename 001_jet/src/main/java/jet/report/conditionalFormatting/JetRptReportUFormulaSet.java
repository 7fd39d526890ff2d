package jet.report.conditionalFormatting;

import jet.controls.JetString;
import jet.report.JetRptContainer;

/**
 * The formulas (JetRptUFormula) a report keeps for one formula container key.
 */
public class JetRptReportUFormulaSet extends JetRptContainer {

	public JetString containerKey = new JetString(this, "ContainerKey");

	public JetRptReportUFormulaSet() {
	}

	public JetRptReportUFormulaSet(String key) {
		containerKey.set(key);
	}

	public String getContainerKey() {
		return containerKey.get();
	}
}
