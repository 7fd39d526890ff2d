package jet.report;

import jet.controls.JetNumber;
import jet.controls.JetString;

/**
 * A summary of a crosstab (a child of the crosstab): its index among the crosstab's summaries,
 * the column it summarizes (and its business logic column) and the aggregate function.
 */
public class JetRptCTAggInfo extends JetRptObject {

	public JetNumber index = new JetNumber(this, "Index");
	public JetString field = new JetString(this, "Field");
	public JetString blColumnName = new JetString(this, "BLColumnName");
	public JetString aggFunc = new JetString(this, "AggregateFunction");
	/** The function as the engine resolved it for a run. */
	public transient String sNFunction;
	/** The runtime column the summary is computed on, once a run named it. */
	private transient String basedField;

	public JetRptCTAggInfo() {
	}

	public int getIndex() {
		return index.get();
	}

	/** The runtime column the summary is computed on: the one a run set, else its field. */
	public String getBasedField() {
		if (basedField != null)
			return basedField;
		String f = field.get();
		return f == null ? "" : f;
	}

	public void setBasedField(String runtimeName) {
		basedField = runtimeName;
	}
}
