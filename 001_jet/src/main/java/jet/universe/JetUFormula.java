package jet.universe;

import jet.controls.JetString;

/**
 * A formula of the catalog: its expression text.
 */
public class JetUFormula extends JetUResourceField {

	public JetString expression;

	public JetUFormula() {
	}

	public JetUFormula(String name, String expression) {
		super(name, null);
		this.expression.set(expression);
	}

	void initFields() {
		super.initFields();
		expression = new JetString(this, "Expression");
	}

	public String getExpression() {
		return expression.get();
	}
}
