package jet.report.onTheFlyFormula;

import jet.controls.JetObject;
import jet.report.JetRptContainer;

/**
 * The formulas and measures a report made on the fly (JetRptFlyFormula, JetRptFlyMeasure
 * children), kept as one child of the report.
 */
public class JetRptFlyFormulaMeasureSet extends JetRptContainer {

	public JetRptFlyFormulaMeasureSet() {
	}

	public String getInstancePrefix() {
		return "FlyFormulaMeasureSet";
	}

	/** A copy of the set with copies of all its formulas and measures. */
	public JetObject deepDup() {
		return deepDupWithName();
	}
}
