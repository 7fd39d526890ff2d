package jet.universe;

import jet.controls.JetString;

/**
 * A formula field of a query: computed by the report engine from the query's other fields
 * (not a column of its SQL).
 */
public class JetUFmlQueryField extends JetUQueryField implements JetUFormulaInterface {

	public JetString expression;

	public JetUFmlQueryField() {
	}

	public JetUFmlQueryField(String name, int sqlType, String expression) {
		super(name, sqlType);
		this.expression.set(expression);
	}

	void initFields() {
		super.initFields();
		expression = new JetString(this, "Expression");
	}

	public String getExpression() {
		return expression.get();
	}

	public String getDefinition() {
		return getExpression();
	}
}
