package jet.report;

/**
 * A parameter link of a report link: passes a field or value of the main report to a parameter of
 * the linked report. It has the members of a sub link (main column, the linked report's parameter
 * as sub column, operator), so the engine reads it as one.
 */
public class JetRptParamLink extends JetRptSubLink {

	public JetRptParamLink() {
	}
}
