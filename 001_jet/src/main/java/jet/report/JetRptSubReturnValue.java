package jet.report;

import jet.controls.JetString;

/**
 * A return value of a sub report: after the sub report runs, the value of its parameter (or return
 * value) of the sub column is written to the main report's parameter, or field, of the main column.
 */
public class JetRptSubReturnValue extends JetRptObject {

	public JetString mainColumn = new JetString(this, "MainColumn");
	public JetString subColumn = new JetString(this, "SubColumn");
	/** The columns as the engine resolved them for a run. */
	public transient String sNMainColumn;
	public transient String sNSubColumn;

	public JetRptSubReturnValue() {
	}
}
