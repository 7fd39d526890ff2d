package jet.report.gmap;

import jet.controls.JetQualifyReference;
import jet.report.JetRptObject;

/**
 * A marker of a map object; it is shown with the mode it refers to.
 */
public class JetRptGMarker extends jet.report.JetRptBreakContainer {

	private JetQualifyReference mode = new JetQualifyReference(this, "Mode");

	public JetRptGMarker() {
	}

	public JetQualifyReference getModeProperty() {
		return mode;
	}
}
