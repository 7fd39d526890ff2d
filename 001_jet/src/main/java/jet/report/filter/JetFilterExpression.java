package jet.report.filter;

import jet.controls.JetProperty;
import jet.report.JetRptObject;

/**
 * A filter condition stored in a report template; it keeps the condition (an IExpression of the
 * data services) as its Expression property.
 */
public class JetFilterExpression extends JetRptObject {

	public JetProperty expression = new JetProperty(this, "Expression");

	public JetFilterExpression() {
	}
}
