package jet.report.filter;

/**
 * A filter condition kept with its type (what it filters, as records or groups); the web side
 * leaves it out.
 */
public class JetRptTypedFilterExpression extends JetFilterExpression {

	public JetRptTypedFilterExpression() {
	}
}
