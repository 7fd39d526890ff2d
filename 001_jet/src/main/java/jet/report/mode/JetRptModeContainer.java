package jet.report.mode;

import jet.report.JetRptContainer;

/**
 * The modes of a report; objects refer to them, equal modes are held once.
 */
public class JetRptModeContainer extends JetRptContainer {

	public JetRptModeContainer() {
	}
}
