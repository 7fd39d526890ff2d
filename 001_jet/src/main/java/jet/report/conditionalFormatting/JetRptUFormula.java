package jet.report.conditionalFormatting;

import jet.controls.JetNumber;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.report.JetRptObject;

/**
 * A formula stored with a report: name, description, text, the container key it belongs to,
 * what the compiler learned of it (formulainfo, in byte form) and its result type.
 */
public class JetRptUFormula extends JetRptObject {

	public JetString formulaName = new JetString(this, "FormulaName");
	public JetString description = new JetString(this, "Description");
	public JetString expression = new JetString(this, "Expression");
	public JetString containerKey = new JetString(this, "ContainerKey");
	public ByteProperty formulainfo = new ByteProperty(this, "FormulaInfo");
	public JetNumber sqlType = new JetNumber(this, "SqlType");
	public JetNumber precision = new JetNumber(this, "Precision");

	/** A property holding bytes. */
	public static class ByteProperty extends JetProperty {
		public ByteProperty(JetRptObject owner, String name) {
			super(owner, name);
		}

		public void setByteArray(byte[] b) {
			setObject(b);
		}
	}

	public JetRptUFormula() {
	}

	public JetRptUFormula(String name, String description, String expression, String key) {
		formulaName.set(name);
		this.description.set(description);
		this.expression.set(expression);
		containerKey.set(key);
	}

	public String getFormulaName() {
		return formulaName.get();
	}

	public String getExpression() {
		return expression.get();
	}
}
