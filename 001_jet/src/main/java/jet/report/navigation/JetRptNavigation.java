package jet.report.navigation;

import jet.report.JRObjectTemplate;

/**
 * A navigation bar of a report: it holds the items (JetRptNavigationItem) that move back and
 * forward through the report's drill and query steps.
 */
public class JetRptNavigation extends JRObjectTemplate {

	public JetRptNavigation() {
	}

	public String getInstancePrefix() {
		return "Navigation";
	}
}
