package jet.report.filter;

import jet.report.JetRptObject;

/**
 * A filter condition stored in a report template.
 */
public class JetFilterExpression extends JetRptObject {

	public JetFilterExpression() {
	}
}
