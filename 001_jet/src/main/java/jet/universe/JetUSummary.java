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

	/** The fields the summary groups by, in order (the GroupBy property lists them separated by commas); empty for a grand total. */
	public java.util.Vector getGroupByVector() {
		java.util.Vector v = new java.util.Vector();
		String g = getGroupByFld();
		if (g == null)
			return v;
		java.util.StringTokenizer st = new java.util.StringTokenizer(g, ",");
		while (st.hasMoreTokens()) {
			String f = st.nextToken().trim();
			if (f.length() > 0)
				v.addElement(f);
		}
		return v;
	}
}
