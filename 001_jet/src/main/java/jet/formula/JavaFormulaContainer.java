package jet.formula;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The formula classes a query runs with, in the order they are asked (catalog, report CF, on the
 * fly), and the mapping of each formula name to the run-time names it stands under.
 */
public class JavaFormulaContainer extends JavaFormula {

	private Vector formulas = new Vector();
	private Hashtable nameMapping = new Hashtable();

	/** Adds the formula class; null is skipped. */
	public void addJavaFormula(ExecutableJavaFormula formula) {
		if (formula != null)
			formulas.addElement(formula);
	}

	public void setNameMapping(Hashtable mapping) {
		nameMapping = mapping == null ? new Hashtable() : mapping;
	}
}
