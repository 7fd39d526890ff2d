package jet.universe;

import jet.controls.JetString;

/**
 * A summary of the catalog: a function (Sum, Count...) of a field, grouped by another field.
 */
public class JetUSummary extends JetUResourceField implements JetUFormulaInterface {

	public JetString function;
	public JetString fieldName;
	public JetString groupByFld;

	public JetUSummary() {
	}

	void initFields() {
		super.initFields();
		function = new JetString(this, "Function");
		fieldName = new JetString(this, "FieldName");
		groupByFld = new JetString(this, "GroupBy");
	}

	public String getFunction() {
		return function.get();
	}

	public String getFieldName() {
		return fieldName.get();
	}

	public String getGroupByFld() {
		return groupByFld.get();
	}

	/** The summary written as an expression: its function over its field, as Sum(@Amount). */
	public String getExpression() {
		return getFunction() + "(@" + getFieldName() + ")";
	}
}
