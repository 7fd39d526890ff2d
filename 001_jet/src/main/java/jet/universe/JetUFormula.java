package jet.universe;

import java.util.Vector;

import jet.controls.JetString;

/**
 * A formula of the catalog: its expression text.
 */
public class JetUFormula extends JetUResourceField implements JetUFormulaInterface {

	public JetString expression;

	/** What is known of the formula's references; the measures it uses are found by getRefFormuFld. */
	public jet.formula.FormulaInfo formulainfo = new jet.formula.FormulaInfo(null, null);

	public JetUFormula() {
	}

	public JetUFormula(String name, String expression) {
		super(name, null);
		this.expression.set(expression);
	}

	/** Whether the formula is computed per group of records (a group-by formula) rather than per record. */
	public jet.controls.JetBoolean groupBy;

	void initFields() {
		super.initFields();
		expression = new JetString(this, "Expression");
		groupBy = new jet.controls.JetBoolean(this, "GroupBy");
	}

	public boolean isGroupBy() {
		return groupBy.get();
	}

	public String getExpression() {
		return expression.get();
	}

	/**
	 * The names of the database fields the formula uses (written @Name or @"Name" in its
	 * expression), also through the other formulas of its data source that it uses.
	 */
	/** Whether the formula computes a value per record (it calls no summary function), so records can be grouped by it. */
	public boolean canSummary() {
		String e = getExpression();
		if (e == null)
			return false;
		String u = e.toUpperCase();
		String[] summaries = { "SUM(", "COUNT(", "AVG(", "MAX(", "MIN(" };
		for (int i = 0; i < summaries.length; i++)
			if (u.replace(" (", "(").indexOf(summaries[i]) >= 0)
				return false;
		return true;
	}

	public Vector getRefAllDbFld() {
		Vector v = new Vector();
		addRefDbFld(v, new Vector());
		return v;
	}

	private void addRefDbFld(Vector v, Vector seen) {
		if (seen.contains(this))
			return;
		seen.addElement(this);
		Vector names = jet.universe.tools.UniverseTools.getReferences(getExpression());
		JetUDatabase db = getDatabase();
		for (int i = 0; i < names.size(); i++) {
			String name = (String) names.elementAt(i);
			JetUResourceEntity r = db == null ? null : (JetUResourceEntity) db.getMapTable().get(name);
			if (r instanceof JetUFormula)
				((JetUFormula) r).addRefDbFld(v, seen);
			else if (!(r instanceof JetUParameter) && !v.contains(name))
				v.addElement(name);
		}
	}

	/**
	 * The names of the parameters the formula uses (written @Name or @"Name" in its expression),
	 * also through the other formulas of its data source that it uses.
	 */
	public Vector getRefParamFld() {
		Vector v = new Vector();
		addRefParamFld(v, new Vector());
		return v;
	}

	private void addRefParamFld(Vector v, Vector seen) {
		if (seen.contains(this))
			return;
		seen.addElement(this);
		Vector names = jet.universe.tools.UniverseTools.getReferences(getExpression());
		JetUDatabase db = getDatabase();
		for (int i = 0; i < names.size(); i++) {
			String name = (String) names.elementAt(i);
			JetUResourceEntity r = db == null ? null : (JetUResourceEntity) db.getMapTable().get(name);
			if (r instanceof JetUFormula)
				((JetUFormula) r).addRefParamFld(v, seen);
			else if (r instanceof JetUParameter && !v.contains(name))
				v.addElement(name);
		}
	}

	/**
	 * The names the formula refers to that are no database field or parameter of its data source:
	 * the catalog formulas, and the names the catalog doesn't hold (on-the-fly formulas of a
	 * report). The catalog summaries among them are kept as the measures in formulainfo.
	 */
	public Vector getRefFormuFld() {
		Vector v = new Vector();
		Vector measures = new Vector();
		Vector names = jet.universe.tools.UniverseTools.getReferences(getExpression());
		JetUDatabase db = getDatabase();
		for (int i = 0; i < names.size(); i++) {
			String name = (String) names.elementAt(i);
			Object r = db == null ? null : db.getMapTable().get(name);
			if (r instanceof JetUSummary)
				measures.addElement(name);
			else if (r == null || r instanceof JetUFormula)
				v.addElement(name);
		}
		formulainfo = JetUFormulaInterface.super.getFormulaInfo();
		formulainfo.refMeasure = measures;
		return v;
	}

	/** The formula's info with the measures among its references (see getRefFormuFld). */
	public jet.formula.FormulaInfo getFormulaInfo() {
		getRefFormuFld();
		return formulainfo;
	}

	/** The report formula this catalog formula runs as, made on first use. */
	private transient jet.formula.JetRptFormula rptFormula;

	/**
	 * Whether the formula's value is the same for every record: it uses no database field, no
	 * parameter and no other formula.
	 */
	public boolean isConstant() {
		Vector f = getRefAllDbFld(), p = getRefParamFld(), o = getRefFormuFld();
		return (f == null || f.isEmpty()) && (p == null || p.isEmpty()) && (o == null || o.isEmpty());
	}

	public jet.formula.JetRptFormula getRptFormula() {
		if (rptFormula == null)
			rptFormula = createNewJetRptFmlInstance();
		return rptFormula;
	}

	/** A new report formula with this formula's name and expression. */
	public jet.formula.JetRptFormula createNewJetRptFmlInstance() {
		return new jet.formula.JetRptFormula(getName(), getExpression(), this);
	}

	/** The SQL type of the formula's value (that of its column description). */
	public int getSqlType() {
		return getColDesc().getSqlType();
	}
}
