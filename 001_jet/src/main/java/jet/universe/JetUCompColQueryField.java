package jet.universe;

import jet.controls.JetString;

/**
 * A computed column of a query: a field whose value is an SQL expression over the query's
 * tables (SELECT price * qty AS amount).
 */
public class JetUCompColQueryField extends JetUQueryField {

	public JetString expression;

	public JetUCompColQueryField() {
	}

	public JetUCompColQueryField(String name, int sqlType, String expression) {
		super(name, sqlType);
		this.expression.set(expression);
	}

	void initFields() {
		super.initFields();
		expression = new JetString(this, "Expression");
	}

	/** The SQL expression that gives the column. */
	public String getExpression() {
		return expression.get();
	}

	public String getDefinition() {
		return getExpression();
	}
}
