package jet.report;

/**
 * A link of a sub report: binds a parameter of the sub report to a field or value of the main report.
 */
public class JetRptSubLink extends JetRptObject {

	public JetRptSubLink() {
	}
}
