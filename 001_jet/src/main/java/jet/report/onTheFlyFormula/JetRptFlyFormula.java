package jet.report.onTheFlyFormula;

import jet.controls.JetString;
import jet.report.JetRptObject;
import jet.universe.JetUFormula;
import jet.universe.businesslogic.BLNode;

/**
 * A formula made on the fly in a report for a business view column: it is found by its
 * qualified name and used by its mapping name.
 */
public class JetRptFlyFormula extends JetRptObject implements BLNode {

	public JetString qualifiedName = new JetString(this, "QualifiedName");
	public JetString mappingName = new JetString(this, "MappingName");

	public JetRptFlyFormula() {
	}

	public String getQualifiedName() {
		return qualifiedName.get();
	}

	public String getMappingName() {
		return mappingName.get();
	}

	/** The formula's expression text (in the catalog's formula syntax). */
	public JetString expression = new JetString(this, "Expression");

	/** A formula is a detail node of the business logic it is placed in. */
	public int getElementType() {
		return 7;
	}

	public String getRefMappingName() {
		return getMappingName();
	}

	/** The formula as a catalog formula of its mapping name and expression, or null without an expression. */
	public JetUFormula getJetUFormula() {
		String e = expression.get();
		return e == null || e.length() == 0 ? null : new JetUFormula(getMappingName(), e);
	}

	/** The on-the-fly formula is found in the business logic by its qualified name. */
	public String getBLQualifyName() {
		return getQualifiedName();
	}

	/** The name the formula was made with (its qualified name), as for a flying measure. */
	public String getDisplayName() {
		return getQualifiedName();
	}

	/** The name the formula is shown under: its qualified name. */
	public String getQualifiedDisplayName() {
		return getQualifiedName();
	}

	public String getFormulaExpression() {
		return expression.get();
	}
}
