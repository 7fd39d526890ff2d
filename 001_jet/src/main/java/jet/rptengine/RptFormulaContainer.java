package jet.rptengine;

import java.util.Hashtable;
import java.util.Vector;

import jet.exception.UserException;
import jet.formula.FormulaQueue;
import jet.formula.JetRptFormula;
import jet.universe.tools.UniverseTools;
import jet.util.HashVector;

/**
 * Stand-in for the formula container of a data container (the formula compiler's): the formulas
 * by name, in the order they were found, and the queue they are evaluated in. checkDAG1 orders
 * them so that each comes after the formulas its text uses (@Name) and sorts them by when they
 * run: in a section, in a break container, once (no name used), or per record.
 */
public class RptFormulaContainer {
	private HashVector formulas = new HashVector();
	private Hashtable fldToBranch;
	private Hashtable formulaToBreakContainer = new Hashtable();
	private FormulaQueue formulaQueue;

	public void addFormula(JetRptFormula formula) {
		formulas.put(formula.getName(), formula);
	}

	/** Formula name -> JetRptFormula, in the order the formulas were added. */
	public HashVector getFormulas() {
		return formulas;
	}

	public void setFldToBranch(Hashtable fldToBranch) {
		this.fldToBranch = fldToBranch;
	}

	/** Formula name -> the break container it is evaluated in. */
	public void setFormulaToBreakContainer(Hashtable formulaToBreakContainer) {
		this.formulaToBreakContainer = formulaToBreakContainer == null ? new Hashtable() : formulaToBreakContainer;
	}

	/**
	 * Builds the formula queue. formulaToSection maps a formula name to the section it is
	 * evaluated in; special (may be null) maps the names of formulas handled elsewhere, which stay
	 * out of the queue. roots and paramValues are where the evaluation starts and the parameter
	 * values, which this stand-in doesn't need.
	 */
	public void checkDAG1(Hashtable special, Hashtable formulaToSection, Vector roots, Hashtable paramValues)
			throws UserException {
		FormulaQueue queue = new FormulaQueue();
		Vector done = new Vector();
		for (int i = 0; i < formulas.size(); i++)
			enqueue((String) formulas.keyAt(i), special, formulaToSection, queue, done);
		formulaQueue = queue;
	}

	private void enqueue(String name, Hashtable special, Hashtable formulaToSection, FormulaQueue queue, Vector done) {
		if (done.contains(name))
			return;
		done.addElement(name);
		JetRptFormula f = (JetRptFormula) formulas.get(name);
		Vector refs = UniverseTools.getReferences(f.getExpression());
		// the formulas used come first (a ring was refused when the formulas were collected)
		for (int i = 0; i < refs.size(); i++)
			if (formulas.containsKey(refs.elementAt(i)))
				enqueue((String) refs.elementAt(i), special, formulaToSection, queue, done);
		if (special != null && special.containsKey(name))
			return;
		Object section = formulaToSection == null ? null : formulaToSection.get(name);
		if (section != null)
			queue.addSectionFormula(section, f);
		else if (formulaToBreakContainer.containsKey(name))
			queue.addContainerFormula(f);
		else if (refs.isEmpty())
			queue.addConstFormula(f);
		else
			queue.addByRecordFormula(0, f);
	}

	public FormulaQueue getFormulaQueue() {
		return formulaQueue;
	}
}
