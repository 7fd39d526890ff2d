package jet.report;

import jet.controls.JetString;

/**
 * A link of a sub report: binds a parameter of the sub report to a field or value of the main report.
 */
public class JetRptSubLink extends JetRptObject {

	/** The main report's column (or business logic column) bound to the sub report's column, and their operator. */
	public JetString mainColumn = new JetString(this, "MainColumn");
	public JetString blMainColumn = new JetString(this, "BLMainColumn");
	public JetString subColumn = new JetString(this, "SubColumn");
	public JetString blSubColumn = new JetString(this, "BLSubColumn");
	public JetString operator = new JetString(this, "Operator", "=");
	/** The columns and operator as the engine resolved them for a run. */
	public transient String sNMainColumn;
	public transient String sNSubColumn;
	public transient String sNOperator;


	public JetRptSubLink() {
	}

	public String getOperator() {
		String s = operator.get();
		return s == null || s.length() == 0 ? "=" : s;
	}

	/**
	 * Sets the columns and operator a run reads (sN...) from the link's properties: a blank column
	 * takes its business name (a link made on the web names the parameter by that alone).
	 */
	public void resolveNames() {
		sNMainColumn = mainColumn.get() == null || mainColumn.get().trim().length() == 0 ? blMainColumn.get() : mainColumn.get();
		sNSubColumn = subColumn.get() == null || subColumn.get().trim().length() == 0 ? blSubColumn.get() : subColumn.get();
		sNOperator = getOperator();
	}
}
