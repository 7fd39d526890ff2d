package jet.report.mode.actions;

import jet.report.JetRptContainer;

/**
 * The actions of a report, each held once; event-to-action items refer to them.
 */
public class JetRptActionContainer extends JetRptContainer {

	public JetRptActionContainer() {
	}
}
