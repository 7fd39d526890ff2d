package jet.formula;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The formulas of a data container in the order they must be evaluated (each after the formulas
 * it depends on), and the same formulas sorted by when they run: the constant ones once, the
 * record ones per record at a pass (0: on the fetched record, 1: on the grouped record), the ones
 * of each section (section -> Vector), the container's own, and the names of those evaluated per
 * page.
 */
public class FormulaQueue extends Vector {
	private Vector constFmlQueue = new Vector();
	private Hashtable byRecordQueues = new Hashtable();
	private Hashtable sectionQueue = new Hashtable();
	private Vector containerQueue = new Vector();
	private Vector pageLevelFormulaNames = new Vector();
	private Vector pageLevelFormulas = new Vector();

	public FormulaQueue() {
	}

	public void addConstFormula(JetRptFormula formula) {
		addInOrder(formula);
		constFmlQueue.addElement(formula);
	}

	public void addByRecordFormula(int pass, JetRptFormula formula) {
		addInOrder(formula);
		Integer key = Integer.valueOf(pass);
		Vector queue = (Vector) byRecordQueues.get(key);
		if (queue == null) {
			queue = new Vector();
			byRecordQueues.put(key, queue);
		}
		queue.addElement(formula);
	}

	public void addSectionFormula(Object section, JetRptFormula formula) {
		addInOrder(formula);
		Vector queue = (Vector) sectionQueue.get(section);
		if (queue == null) {
			queue = new Vector();
			sectionQueue.put(section, queue);
		}
		queue.addElement(formula);
	}

	public void addContainerFormula(JetRptFormula formula) {
		addInOrder(formula);
		containerQueue.addElement(formula);
	}

	public void addPageLevelFormula(JetRptFormula formula) {
		addInOrder(formula);
		if (!pageLevelFormulaNames.contains(formula.getName()))
			pageLevelFormulaNames.addElement(formula.getName());
		if (!pageLevelFormulas.contains(formula))
			pageLevelFormulas.addElement(formula);
	}

	private void addInOrder(JetRptFormula formula) {
		if (!contains(formula))
			addElement(formula);
	}

	public Vector getConstFmlQueue() {
		return constFmlQueue;
	}

	/**
	 * The record formulas of a pass; an empty Vector when the pass has none.
	 */
	public Vector getByRecordQueue(int pass) {
		Vector queue = (Vector) byRecordQueues.get(Integer.valueOf(pass));
		return queue == null ? new Vector() : queue;
	}

	public Hashtable getSectionQueue() {
		return sectionQueue;
	}

	public Vector getContainerQueue() {
		return containerQueue;
	}

	public Vector getPageLevelFormulaNames() {
		return pageLevelFormulaNames;
	}

	/** The formulas evaluated per page, in the order they were added; null when there are none. */
	public Vector getPageLevelFormular() {
		return pageLevelFormulas.isEmpty() ? null : pageLevelFormulas;
	}
}
