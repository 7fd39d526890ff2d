package jet.report;

import jet.controls.JetString;

/**
 * A parameter link of a report link: passes a field or value of the main report to a parameter of
 * the linked report.
 */
public class JetRptParamLink extends JetRptObject {

	/** The main report's column (or business logic column), the linked report's parameter, and their operator. */
	public JetString mainColumn = new JetString(this, "MainColumn");
	public JetString blMainColumn = new JetString(this, "BLMainColumn");
	public JetString subColumn = new JetString(this, "SubColumn");
	public JetString blSubColumn = new JetString(this, "BLSubColumn");
	public JetString operator = new JetString(this, "Operator", "=");
	/** The columns and operator as the engine resolved them for a run. */
	public transient String sNMainColumn;
	public transient String sNSubColumn;
	public transient String sNOperator;

	public JetRptParamLink() {
	}

	public String getOperator() {
		String s = operator.get();
		return s == null || s.length() == 0 ? "=" : s;
	}
}
